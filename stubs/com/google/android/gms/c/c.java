/*
 * Stand-in for the Play services task completion listener, under the name the app calls it by.
 */
package com.google.android.gms.c;

public interface c<T> {
    void a(g<T> task);
}
