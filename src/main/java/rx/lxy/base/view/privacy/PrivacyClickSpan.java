/*
 * ClickableSpan with an empty default onClick. Its draw override drops the underline and, by not
 * calling super, also skips the default link colouring, which is why Privacy adds its own colour
 * spans.
 */
package rx.lxy.base.view.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class PrivacyClickSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
