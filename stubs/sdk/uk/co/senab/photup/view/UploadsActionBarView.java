// Stand-in for the Photup library (not the real library): the upload-progress view of its action
// bar. The app only names the class (a RoboBinding view mapping); no layout shows it, so it is a
// plain View.
package uk.co.senab.photup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UploadsActionBarView extends View {

    public UploadsActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
