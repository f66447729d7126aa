package ru.ralvaren.ceilings1c.todo;

import com.github.sundeepk.compactcalendarview.domain.Event;

import java.util.List;

/**
 * Time slot of a day with the calendar events that fall into it. time is shown as text, so it is a
 * String; events may be null when the slot is empty.
 */
public class TodoTime {
    private String time;
    private List<Event> events;

    public TodoTime(String time, List<Event> events) {
        this.time = time;
        this.events = events;
    }

    public String getTime() {
        return time;
    }

    public List<Event> getEvents() {
        return events;
    }
}
