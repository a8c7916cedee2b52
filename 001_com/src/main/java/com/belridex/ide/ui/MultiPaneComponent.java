/*
 * Runs MultiPane steps one at a time in a CardLayout whose cards are named by index. Moving
 * between panes passivates the pane being left, merges what it returns into a shared argument map,
 * and activates the new pane with that map. Finish does the same for the current pane and returns
 * a copy of the map. The component listens to every pane's validation and re-enables its buttons
 * in refresh. show blocks in a modal dialog until close records the result and disposes the
 * dialog.
 */
package com.belridex.ide.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import serp.util.Localizer;

/**
 * A wizard: shows its panes one after another, in the order of the
 * given comparator, with Back, Next, Finish and, where it may be left,
 * Cancel.
 */
public class MultiPaneComponent
    extends JPanel
    implements MultiPane.ValidationListener
{
    private static final Localizer _loc = Localizer.forPackage
        (MultiPaneComponent.class);

    /**
     * What {@link #show} returns when the wizard is cancelled.
     */
    public static final Map CANCEL = Collections.unmodifiableMap
        (new HashMap());

    private final MultiPane[] _panes;
    private final boolean _cancel;
    private final CardLayout _cards = new CardLayout();
    private final JPanel _body = new JPanel(_cards);
    private final JButton _back = new JButton(_loc.get("multipane-back"));
    private final JButton _next = new JButton(_loc.get("multipane-next"));
    private final JButton _finish = new JButton(_loc.get("multipane-finish"));
    private final JButton _cancelButton = new JButton(_loc.get
        ("multipane-cancel"));
    /**
     * Collects every passivated pane's output; a later pane that returns a key already present
     * replaces the earlier value.
     */
    private final Map _args = new HashMap();

    private JDialog _dialog;
    private int _current = 0;
    /**
     * Starts as CANCEL and is returned unchanged unless close sets something else.
     */
    private Map _result = CANCEL;

    /**
     * @param cancel whether the user may cancel the wizard; if not, it
     * can only be left by finishing
     */
    public MultiPaneComponent(Comparator order, MultiPane[] panes,
        boolean cancel)
    {
        super(new BorderLayout());
        // Sorts a copy of the array, so the caller's array keeps its order.
        _panes = (MultiPane[]) panes.clone();
        if (order != null)
            Arrays.sort(_panes, order);
        _cancel = cancel;

        for (int i = 0; i < _panes.length; i++)
        {
            // The card name is the pane's index as a string, the same name that go shows.
            _body.add(_panes[i].getComponent(), i + "");
            _panes[i].addValidationListener(this);
        }
        add(_body, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(_back);
        buttons.add(_next);
        buttons.add(_finish);
        if (_cancel)
            buttons.add(_cancelButton);
        add(buttons, BorderLayout.SOUTH);

        _back.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                go(_current - 1);
            }
        });
        _next.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                go(_current + 1);
            }
        });
        _finish.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                finish();
            }
        });
        _cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                close(CANCEL);
            }
        });
        // go activates a pane only when moving to it, so the first pane is activated here with the
        // still empty map; an empty wizard activates nothing.
        if (_panes.length > 0)
            _panes[0].activate(_args);
        refresh();
    }

    /**
     * Show the wizard in a modal dialog over the given component and
     * return, once it is left, what the panes gave, or {@link #CANCEL}.
     */
    public Map show(Component parent, String title)
    {
        // Modal, so setVisible below blocks until close hides the dialog.
        _dialog = new JDialog(JOptionPane.getFrameForComponent(parent),
            title, true);
        _dialog.setContentPane(this);
        // The close box does nothing by itself; the listener cancels only when cancelling is
        // allowed, so a wizard without Cancel can only be left by Finish.
        _dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        _dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
                if (_cancel)
                    close(CANCEL);
            }
        });
        _dialog.pack();
        _dialog.setLocationRelativeTo(parent);
        _dialog.setVisible(true);
        return _result;
    }

    /**
     * Go to the pane of the given index.
     */
    private void go(int index)
    {
        // An index out of range, or equal to the current one, is ignored.
        if (index < 0 || index >= _panes.length || index == _current)
            return;
        // Passivates before switching, so the values of the pane being left are in _args when the
        // next pane is activated; moving back merges them the same way.
        _args.putAll(_panes[_current].passivate());
        _current = index;
        _panes[_current].activate(_args);
        _cards.show(_body, _current + "");
        refresh();
    }

    private void finish()
    {
        // Only the current pane is passivated here, since earlier panes gave their values when
        // they were left.
        _args.putAll(_panes[_current].passivate());
        // Returns a copy, so the result does not change if _args is changed later.
        close(new HashMap(_args));
    }

    private void close(Map result)
    {
        _result = result;
        // Without show there is no dialog, and close only records the result.
        if (_dialog != null)
        {
            _dialog.setVisible(false);
            _dialog.dispose();
        }
    }

    /**
     * Next needs the current pane complete, Finish every pane.
     */
    private void refresh()
    {
        boolean all = true;
        for (int i = 0; i < _panes.length; i++)
            all = all && _panes[i].isPaneValid();
        // For example, with three panes, the current pane 0 valid and pane 2 invalid, Next is
        // enabled while Finish stays disabled.
        boolean current = _panes.length > 0 && _panes[_current].isPaneValid();
        _back.setEnabled(_current > 0);
        _next.setEnabled(current && _current < _panes.length - 1);
        _finish.setEnabled(all);
    }

    public void validationChanged(boolean valid, MultiPane pane)
    {
        // refresh recomputes every button from all the panes, so it does not need to know which
        // pane changed.
        refresh();
    }
}
