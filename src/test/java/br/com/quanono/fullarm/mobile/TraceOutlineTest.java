/*
 * Calls the two static m overloads of Trace$$ExternalSyntheticApiModelOutline0 on real framework
 * objects under Robolectric and checks what they leave behind.
 */
package br.com.quanono.fullarm.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.tracing.Trace$$ExternalSyntheticApiModelOutline0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceOutlineTest extends Apoio {

    @Test
    public void wrappersReachTheFrameworkCalls() {
        EditorInfo editorInfo = new EditorInfo();
        String[] tipos = {"image/png"};
        Trace$$ExternalSyntheticApiModelOutline0.m(editorInfo, tipos);
        // The array is changed after the call, so the assertion passes only if editorInfo holds
        // the very array that was passed in.
        tipos[0] = "image/gif";
        assertEquals("image/gif", editorInfo.contentMimeTypes[0]);

        assertNull(Trace$$ExternalSyntheticApiModelOutline0.m(new DrawerLayout(getApp())));
    }
}
