// Stand-in for the Photup library (not the real library): the EventBus event posted when upload
// progress should be redrawn. Nothing in this app posts it; HomeWisdomActivity subscribes to it.
package uk.co.senab.photup.events;

public class TimeToRefreshUIForUploadEvent {
}
