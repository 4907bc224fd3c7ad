/*
 * Plain holder for one name's type and the absolute offset of its data in the source.
 */
package com.galrodor.d.a.f.route;

class NameEntry {
    String name = null;
    int type = 0;
    int offset = 0;
}
