// Stand-in for RongCloud IM's io.rong.imlib.model.Discussion (IMLib 2.x discussion group).
package io.rong.imlib.model;

public class Discussion {
    private final String id, name;

    public Discussion(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() { return name; }
}
