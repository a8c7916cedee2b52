package com.belridex.ide.ui;

import com.belridex.ide.IdeManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel showing a message over the stack traces of the throwables
 * behind it.
 */
public class ExceptionPanel
    extends JPanel
{
    public ExceptionPanel(String msg, Throwable[] ts)
    {
        super(new BorderLayout(0, 5));
        add(new JLabel(msg), BorderLayout.NORTH);

        StringBuffer buf = new StringBuffer();
        for (int i = 0; ts != null && i < ts.length; i++)
        {
            buf.append(ts[i]).append('\n');
            StackTraceElement[] trace = ts[i].getStackTrace();
            for (int j = 0; j < trace.length; j++)
                buf.append("\tat ").append(trace[j]).append('\n');
        }
        JTextArea text = new JTextArea(buf.toString());
        text.setEditable(false);
        text.setCaretPosition(0);
        JScrollPane scroll = new JScrollPane(text);
        scroll.setPreferredSize(new Dimension(500, 200));
        add(scroll, BorderLayout.CENTER);
    }

    /**
     * Show the message and throwables in a dialog over the given parent;
     * the type is {@link IdeManager#ERROR} or {@link IdeManager#WARNING}.
     */
    public static void showThrowables(Component parent, int type,
        String title, String msg, Throwable[] ts)
    {
        JOptionPane.showMessageDialog(parent, new ExceptionPanel(msg, ts),
            title, (type == IdeManager.WARNING) ? JOptionPane.WARNING_MESSAGE
            : JOptionPane.ERROR_MESSAGE);
    }
}
