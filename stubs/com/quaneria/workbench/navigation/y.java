// Stand-in for the workbench host's menu search interface, which can't be had here.
package com.quaneria.workbench.navigation;

import java.util.Set;

public interface y {

  Set<String> findNodeIds(String query);

  String completeCommand(String query);

  void noteUsage(String nodeId, int weight);

  NavigationCommand parseCommand(String query);
}
