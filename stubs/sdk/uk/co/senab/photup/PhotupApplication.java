// Stand-in for the Photup library's Application (not the real library): in this app it is one link
// of the Application chain (DemoApplication <- LocationApplication <- PhotupApplication <-
// UILApplication) and adds nothing of its own; the photo upload service of the real library is not
// used here.
package uk.co.senab.photup;

import com.melnenix.activity.LocationApplication;

public class PhotupApplication extends LocationApplication {
}
