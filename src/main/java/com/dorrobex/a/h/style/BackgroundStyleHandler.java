/*
 * Consumes the background-related style keys of an attribute set and applies them to a view's
 * background renderer, passing every other key through. filterBackground walks the keys, sends
 * each of the six background keys to its apply method, and copies the rest into an empty copy that
 * becomes the return value. The "background" shorthand is split into parts and routed to the same
 * color, image, repeat and position helpers as the longhand keys. Image loads finish
 * asynchronously and update the renderer in a callback, while color changes redraw the view only
 * once the frame context reports it is ready.
 */
package com.dorrobex.a.h.style;

import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.image.DrawableCallback;
import com.dorrobex.view.image.ImageLoader;
import com.dorrobex.view.css.BackgroundParser;
import com.dorrobex.view.css.CssParser;
import com.dorrobex.view.css.Length;
import com.dorrobex.view.css.ParseException2;
import com.dorrobex.view.css.gradient.GradientData;
import com.dorrobex.view.css.support.BackgroundUtils;
import com.dorrobex.view.component.drawable.background.BackgroundGradient;
import com.dorrobex.view.component.drawable.background.BackgroundRenderer;

import java.util.Set;

class BackgroundStyleHandler extends StyleHandler {

    public BackgroundStyleHandler(FrameContext context) {
        super(context);
    }

    @Override
    public AttributeReader applyStyle(View view, AttributeReader data) {
        return filterBackground(view, data);
    }

    /**
     * Each handled key's method re-reads its own value from data. Keys are applied in the key
     * set's iteration order, so when both are present the shorthand "background" and a longhand
     * key can override each other depending on that order.
     */
    private AttributeReader filterBackground(View view, AttributeReader data) {
        final AttributeReader copiedData = data.emptyCopy();
        final Set<String> attrs = data.keySet();
        for (String item : attrs) {
            switch (item) {
                case "backgroundPosition":
                    applyBackgroundPosition(view, data);
                    break;
                case "backgroundSize":
                    applyBackgroundSize(view, data);
                    break;
                case "backgroundImage":
                    applyBackgroundImage(view, data);
                    break;
                case "backgroundColor":
                    applyBackgroundColor(view, data);
                    break;
                case "backgroundRepeat":
                    applyBackgroundRepeat(view, data);
                    break;
                case "background":
                    applyBackground(view, data);
                    break;
                default:
                    copiedData.setValue(item, data.getValue(item));
                    break;
            }
        }
        return copiedData;
    }

    private void applyBackground(View view, AttributeReader data) {
        final String background = data.optString("background");
        if (CssParser.isEmpty(background)) {
            return;
        }
        final String[] parts = CssParser.splitValues(background);
        // A lone part takes a short path: a part that isColor accepts sets only the color, and a
        // gradient part sets only the gradient, leaving image, repeat and position untouched.
        if (parts.length == 1) {
            String part = parts[0];
            if (isColor(part)) {
                applyColor(view, part);
                return;
            } else if (BackgroundUtils.isGradient(part)) {
                applyGradient(view, part);
                return;
            }
        }
        //applyColor first.
        final String color = BackgroundUtils.findColor(parts);
        // If findColor returns null, applyColor stores color 0, so a shorthand without a color
        // part resets any earlier color.
        applyColor(view, color);
        //applyImage if this backgound string contains.
        final String imageName = BackgroundUtils.findImage(parts);
        final String pageId = data.getPageId();
        // The image name is resolved against the page id carried by data. The image step is
        // skipped when there is no page id or no image part, and a name that resolveUrl cannot
        // turn into a URL is ignored.
        if (pageId != null && imageName != null) {
            final String imageUrl = getContext().getPage().resolveUrl(pageId, imageName);
            if (imageUrl != null) {
                applyImage(view, imageUrl);
            }
        }
        //applyRepeat if this backgound string contains.
        final String repeat = BackgroundUtils.findRepeat(parts);
        if (repeat != null) {
            applyRepeat(view, repeat);
        }
        //applyPosition if this background string contains.
        final Length[] position = BackgroundUtils.findPosition(parts);
        if (position != null) {
            setPosition(view, position[0], position[1]);
        }
    }

    private void applyBackgroundColor(View view, AttributeReader data) {
        final String value = data.optString("backgroundColor");
        applyColor(view, value);
    }

    private void applyColor(View view, String value) {
        try {
            // A null value maps to color 0. A value that BackgroundParser rejects throws
            // ParseException2, which is caught before the renderer is touched, so the previous
            // color stays.
            final int color = (value == null) ? 0 : BackgroundParser.parseColor(value);
            final BackgroundRenderer state = getBackgroundState(view);
            state.setColor(color);
            // Until the context reports ready, only the renderer is updated and no invalidate is
            // issued.
            if (isReady()) {
                view.invalidate();
            }
        }catch (ParseException2 e){
            // ignored
            e.printStackTrace();
        }
    }

    private void applyBackgroundPosition(View view, AttributeReader data) {
        final String value = data.optString("backgroundPosition");
        if (value == null) {
            return;
        }
        // One length sets x and passes null for y. When a second length is present it sets y, and
        // any further lengths are ignored.
        final Length[] position = CssParser.parseList(value).lengths();
        if (value != null) {
            setPosition(view, position[0], position.length > 1 ? position[1] : null);
        }
    }

    private void setPosition(View view, Length x, Length y) {
        final BackgroundRenderer state = getBackgroundState(view);
        state.setPosition(x, y);
    }

    private void applyImage(View view, String url) {
        final ImageLoader.ImageRequest request = ImageLoader.createRequest(url);
        request.width = -2;
        request.height = -2;
        request.cache = false;
        // The drawable is set on the renderer whenever the load callback fires, and the view is
        // invalidated so it is redrawn.
        getContext().getImageManager().load(request, new DrawableCallback() {
            @Override
            public void onDrawableLoaded(Drawable drawable) {
                final BackgroundRenderer state = getBackgroundState(view);
                state.setImage(drawable);
                view.invalidate();
            }
        });
    }

    /**
     * If parseGradient returns null, the renderer is left unchanged; otherwise the gradient's
     * angle and stops build the shader stored on the renderer.
     */
    private void applyGradient(View view, String gradient) {
        //gradient.
        final GradientData gradientData = BackgroundParser.parseGradient(gradient);
        if (gradientData != null) {
            BackgroundGradient shader = new BackgroundGradient(gradientData.angle, gradientData.stops);
            final BackgroundRenderer state = getBackgroundState(view);
            state.setGradient(shader);
        }
    }

    private void applyBackgroundImage(View view, AttributeReader data) {
        final String value = data.optString("backgroundImage");
        // Gradients are checked first; any other value is reduced to its url, and a value without
        // one is ignored.
        if (BackgroundUtils.isGradient(value)) {
            //Gradient.
            applyGradient(view, value);
            return;
        }
        final String url = BackgroundUtils.extractUrl(value);
        if (url == null) {
            return;
        }
        applyImage(view, url);
    }

    private void applyBackgroundSize(View view, AttributeReader data) {
        final BackgroundRenderer state = getBackgroundState(view);
        final String value = data.optString("backgroundSize");
        if (value != null) {
            final Length[] size = CssParser.parseList(value).lengths();
            // One length sets the width with a null height; two or more set the width and height
            // from the first two.
            if (1 == size.length) {
                state.setSize(size[0], null);
            } else {
                state.setSize(size[0], size[1]);
            }
        }
    }

    private void applyBackgroundRepeat(View view, AttributeReader data) {
        final String value = data.optString("backgroundRepeat");
        if (value == null) {
            return;
        }
        applyRepeat(view, value);
    }

    private void applyRepeat(View view, String value) {
        Shader.TileMode xRepeat = null;
        Shader.TileMode yRepeat = null;
        // Only "repeat", "repeat-x" and "repeat-y" reach the renderer; for example, "repeat-x"
        // stores REPEAT for x and null for y. "no-repeat" and unknown values return early, so they
        // leave any earlier repeat setting as it was.
        switch (value) {
            case "no-repeat":
                return;
            case "repeat":
                xRepeat = yRepeat = Shader.TileMode.REPEAT;
                break;
            case "repeat-x":
                xRepeat = Shader.TileMode.REPEAT;
                break;
            case "repeat-y":
                yRepeat = Shader.TileMode.REPEAT;
                break;
            default:
                return;
        }
        final BackgroundRenderer state = getBackgroundState(view);
        state.setRepeat(xRepeat, yRepeat);
    }

    /**
     * Every renderer access in this class goes through this lookup with the flag true, so all
     * apply methods work on whatever BackgroundUtils returns for the view.
     */
    private static BackgroundRenderer getBackgroundState(View view) {
        return BackgroundUtils.getBackground(view, true);
    }

    private boolean isColor(String str) {
        return BackgroundParser.isColor(str);
    }
}
