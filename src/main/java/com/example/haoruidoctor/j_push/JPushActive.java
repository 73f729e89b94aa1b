/*
 * Empty class with no fields or methods, so it holds no behavior.
 */
package com.example.haoruidoctor.j_push;

public class JPushActive {
}
