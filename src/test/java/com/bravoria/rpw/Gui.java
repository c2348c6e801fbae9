package com.bravoria.rpw;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/** Drives Swing windows from a test thread. */
public class Gui
{
	private static final ExecutorService background = Executors.newCachedThreadPool();

	/** Runs the call on a thread of its own, for calls that wait on a modal dialog. */
	public static <T> Future<T> later(Callable<T> call)
	{
		return background.submit(call);
	}

	public static <T> T edt(Callable<T> call) throws Exception
	{
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result[0] = call.call();
			}
			catch (Exception e)
			{
				failure[0] = e;
			}
		});
		if (failure[0] != null)
		{
			throw failure[0];
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	public static void edt(Runnable run) throws Exception
	{
		SwingUtilities.invokeAndWait(run);
	}

	/** Waits up to 10 s for a showing component of the type that passes the test. */
	public static <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		T found;
		while ((found = now(type, test)) == null)
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("nothing showing of " + type.getSimpleName());
			}
			Thread.sleep(50);
		}
		return found;
	}

	/** @return a showing component of the type that passes the test, or null */
	public static <T extends Component> T now(Class<T> type, Predicate<T> test) throws Exception
	{
		return edt(() -> {
			Window[] windows = Window.getWindows();
			for (int i = windows.length - 1; i >= 0; i--)
			{
				T match = search(windows[i], type, test);
				if (match != null)
				{
					return match;
				}
			}
			return null;
		});
	}

	public static <T extends Component> T search(Component component, Class<T> type, Predicate<T> test)
	{
		if (!component.isShowing())
		{
			return null;
		}
		if (type.isInstance(component) && test.test(type.cast(component)))
		{
			return type.cast(component);
		}
		if (component instanceof Container)
		{
			for (Component child : ((Container) component).getComponents())
			{
				T match = search(child, type, test);
				if (match != null)
				{
					return match;
				}
			}
		}
		return null;
	}

	/** Clicks a showing button, without waiting for what the click opens. */
	public static void click(String text) throws Exception
	{
		AbstractButton button = find(AbstractButton.class, b -> text.equals(b.getText()));
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Answers the showing option pane whose message holds the text. */
	public static void answer(String text, int option) throws Exception
	{
		JOptionPane pane = find(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(text));
		edt(() -> pane.setValue(option));
	}

	/** Presses (and releases) the mouse on a row of the tree; button 3 is the popup trigger. */
	public static void press(JTree tree, int row, int button) throws Exception
	{
		edt(() -> {
			Rectangle r = tree.getRowBounds(row);
			int mask = button == 1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask,
					r.x + 5, r.y + r.height / 2, 1, button == 3, button));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
					r.x + 5, r.y + r.height / 2, 1, false, button));
		});
	}

	/** Drags one row of the tree onto another with the real mouse, as a user does. */
	public static void drag(JTree tree, int fromRow, int toRow) throws Exception
	{
		Point[] points = edt(() -> {
			Point screen = tree.getLocationOnScreen();
			Rectangle from = tree.getRowBounds(fromRow);
			Rectangle to = tree.getRowBounds(toRow);
			return new Point[] { new Point(screen.x + from.x + 10, screen.y + from.y + from.height / 2),
					new Point(screen.x + to.x + 10, screen.y + to.y + to.height / 2) };
		});
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(points[0].x, points[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++)
		{
			robot.mouseMove(points[0].x + (points[1].x - points[0].x) * i / 20, points[0].y + (points[1].y - points[0].y) * i / 20 + 3);
		}
		robot.mouseMove(points[1].x, points[1].y);
		robot.delay(200);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		robot.delay(200);
		settle();
	}

	/** Presses and releases a key on the component. */
	public static void key(Component component, int keyCode) throws Exception
	{
		edt(() -> {
			component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
			component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Waits for the event thread to run what is queued. */
	public static void settle() throws Exception
	{
		for (int i = 0; i < 3; i++)
		{
			edt(() -> { });
		}
	}

	public static void closeAll() throws Exception
	{
		edt(() -> {
			for (Window window : Window.getWindows())
			{
				window.dispose();
			}
		});
	}
}
