// Stand-in for the host (event bus): marks the package of the event envelope types.
package com.softwareag.eda.event;

public class Event {
}
