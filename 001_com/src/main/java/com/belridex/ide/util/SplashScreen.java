package com.belridex.ide.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Window shown while the IDE starts: its picture, a message and how
 * far the start has come.
 */
public class SplashScreen
{
    private final JWindow _window = new JWindow();
    private final JLabel _message;
    private final JProgressBar _progress = new JProgressBar(0, 100);

    public SplashScreen(ImageIcon icon, String msg)
    {
        _message = new JLabel(msg);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createRaisedBevelBorder());
        if (icon != null)
            panel.add(new JLabel(icon), BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(_message, BorderLayout.NORTH);
        bottom.add(_progress, BorderLayout.SOUTH);
        panel.add(bottom, BorderLayout.SOUTH);
        _window.getContentPane().add(panel);
    }

    /**
     * Show the splash screen in the middle of the screen.
     */
    public void show()
    {
        _window.pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = _window.getSize();
        _window.setLocation((screen.width - size.width) / 2,
            (screen.height - size.height) / 2);
        _window.setVisible(true);
    }

    /**
     * Show the given message and percentage done.
     */
    public void update(String msg, int percent)
    {
        _message.setText(msg);
        _progress.setValue(percent);
        _window.getRootPane().paintImmediately(_window.getRootPane().
            getBounds());
    }

    /**
     * Close the splash screen.
     */
    public void close()
    {
        _window.setVisible(false);
        _window.dispose();
    }
}
