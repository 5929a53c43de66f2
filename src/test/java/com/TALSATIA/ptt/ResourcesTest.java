package com.TALSATIA.ptt;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    /** A layout inflates and its views carry the ids R gives them (fails if public.xml and R disagree). */
    @Test
    public void layoutInflatesWithRIds() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(R.layout.widget_poc_card_frame, null);
        assertNotNull(root.findViewById(R.id.widget_card_img));
        assertNotNull(root.findViewById(R.id.widget_frame_root));
    }
}
