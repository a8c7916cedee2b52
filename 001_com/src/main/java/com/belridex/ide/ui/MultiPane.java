package com.belridex.ide.ui;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * One pane of a {@link MultiPaneComponent} wizard. A pane tells its
 * validation listeners whether it is complete; the wizard lets the user
 * finish only while each pane is.
 */
public interface MultiPane
{
    /**
     * The pane is shown; the map holds what the panes before it gave.
     */
    public void activate(Map args);

    /**
     * The pane is left; return what it gives to the panes after it.
     */
    public Map passivate();

    public JComponent getComponent();

    /**
     * Whether the pane is complete, as last reported.
     */
    public boolean isPaneValid();

    public void addValidationListener(ValidationListener listener);

    public void removeValidationListener(ValidationListener listener);

    /**
     * Hears whether a pane is complete.
     */
    public static interface ValidationListener
    {
        public void validationChanged(boolean valid, MultiPane pane);
    }

    /**
     * Keeps the validation listeners of a pane. A pane is complete until
     * it reports otherwise.
     */
    public static abstract class ValidationAdapter
    {
        private final List _listeners = new ArrayList();
        private boolean _valid = true;

        public boolean isPaneValid()
        {
            return _valid;
        }

        public void addValidationListener(ValidationListener listener)
        {
            synchronized (_listeners)
            {
                _listeners.add(listener);
            }
        }

        public void removeValidationListener(ValidationListener listener)
        {
            synchronized (_listeners)
            {
                _listeners.remove(listener);
            }
        }

        /**
         * Report whether the given pane is complete.
         */
        protected void fireValidationEvent(boolean valid, MultiPane pane)
        {
            _valid = valid;
            Object[] listeners;
            synchronized (_listeners)
            {
                listeners = _listeners.toArray();
            }
            for (int i = 0; i < listeners.length; i++)
                ((ValidationListener) listeners[i]).validationChanged(valid,
                    pane);
        }
    }

    /**
     * A pane that only shows a page: a text, or the HTML or plain text
     * of a resource. It is always complete.
     */
    public static class SimplePane
        extends ValidationAdapter
        implements MultiPane
    {
        private final JPanel _panel = new JPanel(new BorderLayout());
        private final JEditorPane _text;

        public SimplePane(String text)
        {
            _text = new JEditorPane("text/plain", text);
            init();
        }

        /**
         * Show the page of the given resource: HTML if it starts with a
         * tag, plain text otherwise. A missing resource shows nothing.
         */
        public SimplePane(URL page)
        {
            _text = new JEditorPane();
            if (page != null)
            {
                try
                {
                    String content;
                    try (InputStream in = page.openStream())
                    {
                        content = new String(in.readAllBytes(), "UTF-8");
                    }
                    _text.setContentType(content.trim().startsWith("<")
                        ? "text/html" : "text/plain");
                    _text.setText(content);
                }
                catch (IOException ioe)
                {
                    _text.setText(ioe.toString());
                }
            }
            init();
        }

        private void init()
        {
            _text.setEditable(false);
            _text.setCaretPosition(0);
            _panel.add(new JScrollPane(_text), BorderLayout.CENTER);
        }

        /**
         * Show a title above the page.
         */
        public void setTitle(String title)
        {
            _panel.setBorder(BorderFactory.createTitledBorder(title));
            _panel.setName(title);
        }

        public void activate(Map args)
        {
        }

        public Map passivate()
        {
            return Collections.EMPTY_MAP;
        }

        public JComponent getComponent()
        {
            return _panel;
        }
    }
}
