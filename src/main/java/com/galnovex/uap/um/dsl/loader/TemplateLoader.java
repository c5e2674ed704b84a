package com.galnovex.uap.um.dsl.loader;

import com.galnovex.uap.um.dsl.core.UNode;
import com.galnovex.uap.um.dsl.exception.TemplateLoaderException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads XML templates with the platform's pull parser.
 */
public class TemplateLoader implements ILoader {
    private static final TemplateLoader INSTANCE = new TemplateLoader();

    public static ILoader getLoader() {
        return INSTANCE;
    }

    @Override
    public UNode load(InputStream in) throws TemplateLoaderException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            Deque<UNode> stack = new ArrayDeque<>();
            UNode root = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    UNode node = new UNode(parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        node.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    if (stack.isEmpty()) {
                        root = node;
                    } else {
                        stack.peek().addChild(node);
                    }
                    stack.push(node);
                } else if (event == XmlPullParser.TEXT && !stack.isEmpty()) {
                    stack.peek().setText(stack.peek().getText() + parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    stack.pop();
                }
            }
            if (root == null) {
                throw new TemplateLoaderException("empty template", null);
            }
            return root;
        } catch (TemplateLoaderException e) {
            throw e;
        } catch (Exception e) {
            throw new TemplateLoaderException("cannot read template", e);
        }
    }
}
