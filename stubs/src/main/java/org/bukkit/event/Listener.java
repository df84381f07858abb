// Stand-in for the Paper server API, which no registry here serves: a holder of event methods.
package org.bukkit.event;

public interface Listener {
}
