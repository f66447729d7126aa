/*
 * Declares an empty public class named service, with no fields or methods.
 */
package ru.ralvaren.ceilings1c;

public class service {
}
