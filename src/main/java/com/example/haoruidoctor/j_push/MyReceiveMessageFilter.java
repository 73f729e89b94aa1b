/*
 * Empty class with no members, so it performs no filtering.
 */
package com.example.haoruidoctor.j_push;

public class MyReceiveMessageFilter {

}
