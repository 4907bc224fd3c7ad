/*
 * Plain holder for a link's index, name, visited flag and search node; index starts at -1.
 */
package com.galrodor.d.a.f.route;

class LinkInfo {
    int index = -1;
    String name = null;
    boolean visited = false;
    SearchNode link = null;
}
