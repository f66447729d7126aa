/*
 * Declares an empty public class with no fields or methods.
 */
package ru.ralvaren.ceilings1c.adapter;

public class ListGridProzet {
}
