// Stand-in for the Paper server API, which no registry here serves: whoever sent a command.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

public interface CommandSender {
    void sendMessage(BaseComponent message);
}
