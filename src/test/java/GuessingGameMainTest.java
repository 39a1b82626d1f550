/*
 * Plays the guessing game end to end: each test runs its main method on a separate thread and
 * answers the game's option-pane dialogs one at a time, in the order the game shows them, checking
 * each dialog's title and message. startGame launches the game, answer handles one dialog,
 * playToWin searches by halving the range, and stop declines another round and waits for the game
 * thread to end. The expected texts and scores pin down the game's rules for entries, scoring,
 * averages and quitting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class GuessingGameMainTest
{
	private static final Integer OK = JOptionPane.OK_OPTION;
	private static final String OUT_OF_RANGE = "OUT OF RANGE!: Number is between 1 and 1,000. Guess again!";

	private static Thread startGame()
	{
		// main runs on its own thread because its dialogs are modal and block until answer closes
		// them from the test thread.
		Thread game = new Thread(() -> GuessingGameMain.main(new String[0]));
		game.start();
		return game;
	}

	// Waits for the game's showing dialog, answers it as its buttons do (a String is typed into the guess box)
	// and returns "TITLE: message".
	private static String answer(Object value) throws Exception
	{
		String[] shown = new String[1];
		// Polls every 50 ms for up to 200 tries, about ten seconds; if no dialog shows in that
		// time the result stays null and the caller's check fails.
		for (int wait = 0; wait < 200 && shown[0] == null; wait++)
		{
			Thread.sleep(50);
			// Swing components are read and changed only on the event thread, and invokeAndWait
			// makes the result visible here before the loop tests it.
			SwingUtilities.invokeAndWait(() ->
			{
				for (Window window : Window.getWindows())
				{
					if (window.isShowing() && window instanceof JDialog)
					{
						// The pane is taken as the dialog's first content component, which is how
						// JOptionPane's own dialogs are built.
						JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
						shown[0] = ((JDialog) window).getTitle() + ": " + pane.getMessage();
						if (value instanceof String)
						{
							pane.setInputValue(value);
						}
						// Setting the value closes the dialog and hands it back to the game's show
						// call; a typed guess also needs OK, as if the OK button were pressed.
						pane.setValue(value instanceof String ? OK : value);
					}
				}
			});
		}
		return shown[0];
	}

	// Guesses by halving the range from the hints, which always wins within 10 guesses; returns the win's message.
	private static String playToWin(List<Integer> guesses) throws Exception
	{
		int low = 1;
		int high = 1000;
		while (true)
		{
			// Midpoint of the numbers still possible, e.g. 500 first, then 250 after TOO HIGH.
			int guess = (low + high) / 2;
			// The count depends only on guesses made here, so rejected entries made earlier did
			// not lower it.
			assertEquals("GUESS: Guess a Number! Guesses left: " + (25 - guesses.size()) + "/25", answer("" + guess));
			guesses.add(guess);
			String hint = answer(OK);
			if (hint.equals("TOO HIGH: " + guess + " is too high."))
			{
				high = guess - 1;
			}
			else if (hint.equals("TOO LOW: " + guess + " is too low."))
			{
				low = guess + 1;
			}
			else
			{
				// Any reply other than the two hints is taken as the win.
				return hint;
			}
		}
	}

	private static String winMessage(List<Integer> guesses, int round, double score, double average)
	{
		// The high score equals this round's score because in both tests the winning round is the
		// best so far.
		return "CONGRAGULATIONS!: " + guesses.get(guesses.size() - 1) + ", You got it in " + guesses.size() + " guesses! Round " + round
				+ " Score: " + score + " Average Score: " + average + " High Score: " + score;
	}

	private static void stop(Thread game) throws Exception
	{
		// NO on the play-again prompt leads to one confirmation, after which main returns.
		assertEquals("Play Again?: Do you want to play again?", answer(JOptionPane.NO_OPTION));
		assertEquals("Message: You have selected no", answer(OK));
		game.join(5000);
		assertFalse(game.isAlive());
	}

	@Test
	public void winsAfterWrongEntriesAndLogsGuesses() throws Exception
	{
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Captures the game's console output, with autoflush so the logged guesses reach log.
		System.setOut(new PrintStream(log, true));
		List<Integer> guesses = new ArrayList<>();
		String win;
		try
		{
			Thread game = startGame();
			assertEquals("START: You have 25 tries to guess a number between 1 and 1,000. Good Luck!", answer(OK));
			assertEquals("ROUND 1: Start Round 1", answer(OK));
			assertEquals("GUESS: Guess a Number! Guesses left: 25/25", answer("abc"));
			assertEquals("NOT AN INTEGER: Non-Integer Entered!", answer(OK));
			answer("0");
			assertEquals(OUT_OF_RANGE, answer(OK));
			answer("1001");
			assertEquals(OUT_OF_RANGE, answer(OK));
			win = playToWin(guesses);
			stop(game);
		}
		finally
		{
			System.setOut(console);
		}
		// The first entry is free and each later one costs 4, rejected numbers included: with two
		// rejected entries and n search guesses this is 100 - 4 * (n + 2 - 1), so 9 guesses give
		// 60.0.
		double score = 100 - 4 * (guesses.size() + 1);
		assertEquals(winMessage(guesses, 1, score, score), win);
		// The non-integer entry is not logged, but the rejected numbers are, in entry order before
		// the search guesses.
		StringBuilder expected = new StringBuilder("Guesses Made in round 1:\n0\n1001\n");
		for (int guess : guesses)
		{
			expected.append(guess).append('\n');
		}
		assertEquals(expected.toString(), log.toString());
	}

	@Test
	public void losesWhenScoreRunsOutThenPlaysAgainAndStops() throws Exception
	{
		Thread game = startGame();
		answer(OK);
		answer(OK);
		// 25 rejected entries use up the allowance, and the loss reports 0.0 rather than the 4.0
		// that the per-entry cost alone would leave.
		for (int guess = 0; guess < 25; guess++)
		{
			answer("0");
			assertEquals(OUT_OF_RANGE, answer(OK));
		}
		assertEquals("YOU LOSE: You have run out of guesses! Round 1 Score: 0.0 Average Score: 0.0 High Score: 0.0Do you want to play again?",
				answer(JOptionPane.YES_OPTION));
		assertEquals("ROUND 2: Start Round 2", answer(OK));
		List<Integer> guesses = new ArrayList<>();
		String win = playToWin(guesses);
		// There are no rejected entries this round, so n guesses score 100 - 4 * (n - 1); round 1
		// scored 0, so the average is half of that.
		double score = 100 - 4 * (guesses.size() - 1);
		assertEquals(winMessage(guesses, 2, score, score / 2), win);
		stop(game);
	}

	// The number can be kept for the 25th scoring guess only when the hints pin it down before it is guessed,
	// so rounds are played until they do.
	@Test
	public void winOnLastScoringGuessIsNoLoss() throws Exception
	{
		Thread game = startGame();
		answer(OK);
		for (int round = 1; round < 30; round++)
		{
			assertEquals("ROUND " + round + ": Start Round " + round, answer(OK));
			int low = 1;
			int high = 1000;
			int scored = 0;
			String hint = "";
			// Any hint other than TOO HIGH, the win included, raises low; this only matters once
			// the loop has ended.
			while (low < high && !hint.startsWith("CONGRAGULATIONS!"))
			{
				int guess = (low + high) / 2;
				answer("" + guess);
				scored++;
				hint = answer(OK);
				if (hint.startsWith("TOO HIGH"))
				{
					high = guess - 1;
				}
				else
				{
					low = guess + 1;
				}
			}
			if (!hint.startsWith("CONGRAGULATIONS!"))
			{
				// Pads with rejected entries until 24 have been scored, so the known number is the
				// 25th: 100 - 4 * 24 = 4.0.
				for (; scored < 24; scored++)
				{
					answer("0");
					answer(OK);
				}
				answer("" + low);
				assertTrue(answer(OK).contains(" Round " + round + " Score: 4.0 "));
				stop(game);
				return;
			}
			// The search won outright, so another round is started to try again.
			answer(JOptionPane.YES_OPTION);
		}
		fail("the hints never pinned the number down");
	}

	@Test
	public void cancelAsksBeforeQuitting() throws Exception
	{
		int[] exit = {-1};
		// Lets every permission through except exit, which records the status and throws so the
		// test JVM keeps running.
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				exit[0] = status;
				throw new SecurityException("System.exit trapped by the test");
			}
		});
		try
		{
			Thread game = startGame();
			// Silences the SecurityException that ends the game thread when it calls exit.
			game.setUncaughtExceptionHandler((thread, error) -> { });
			answer(OK);
			answer(OK);
			// Cancel on the guess prompt asks whether to quit, and NO returns to the prompt with
			// no guess used.
			assertEquals("GUESS: Guess a Number! Guesses left: 25/25", answer(JOptionPane.CANCEL_OPTION));
			assertEquals("QUIT?: Are you sure you want to quit?", answer(JOptionPane.NO_OPTION));
			assertEquals("GUESS: Guess a Number! Guesses left: 25/25", answer("0"));
			assertEquals(OUT_OF_RANGE, answer(OK));
			answer(JOptionPane.CANCEL_OPTION);
			assertEquals("QUIT?: Are you sure you want to quit?", answer(JOptionPane.YES_OPTION));
			game.join(5000);
			assertFalse(game.isAlive());
		}
		finally
		{
			// Cleared in finally so that code run after this test can exit normally.
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
	}
}
