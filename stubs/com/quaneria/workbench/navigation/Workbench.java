// Stand-in for the workbench host's start: loads the provider and feeds it lines from standard input.
package com.quaneria.workbench.navigation;

import com.quaneria.nlcmd.menu.NlMenuSearchProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Workbench {

  public static void main(String[] args) throws IOException {
    NlMenuSearchProvider provider = new NlMenuSearchProvider();
    provider.prepare();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null;) {
      if (line.startsWith("find ")) {
        System.out.println(provider.findNodeIds(line.substring(5)));
      } else if (line.startsWith("complete ")) {
        System.out.println(provider.completeCommand(line.substring(9)));
      } else if (line.startsWith("use ")) {
        String[] words = line.split(" ");
        provider.noteUsage(words[1], Integer.parseInt(words[2]));
      } else {
        System.out.println(provider.parseCommand(line));
      }
    }
  }
}
