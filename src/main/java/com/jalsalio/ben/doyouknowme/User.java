/*
 * Immutable top-ten entry. email holds the owner's database key, not an address; name and
 * playCount are what the ranked rows are built from.
 */
package com.jalsalio.ben.doyouknowme;

/**
 * A quiz owner in the top-ten list: the database key of the owner, the name and the play count.
 */
public class User {
    private String email, name;
    private int playCount;

    public User(String email, String name, int playCount) {
        this.email = email;
        this.name = name;
        this.playCount = playCount;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public int getPlayCount() {
        return playCount;
    }
}
