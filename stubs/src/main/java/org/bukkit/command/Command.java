// Stand-in for the Paper server API, which no registry here serves: a command handed to a plug-in.
package org.bukkit.command;

public class Command {
}
