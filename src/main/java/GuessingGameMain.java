/*
 * Runs a number-guessing game in Swing dialogs and logs each round's guesses to standard output.
 * Each round draws a secret integer from 1 to 1000 and keeps asking until the player hits it or
 * the round score reaches zero. The score starts at 100 and loses 4 points per guess. Totals carry
 * across rounds to give an average score and a high score. Cancel offers a chance to quit, and
 * each round ends by asking whether to play again.
 */
import javax.swing.JOptionPane;

public class GuessingGameMain 
{
	public static void main(String[] args)
	{
		double averageScore = 0; 
		double highScore = 0;
		double totalScore = 0;
		// Counts the rounds played and is the divisor for the average; as a double it makes
		// totalScore / roundMain divide in floating point.
		double roundMain = 1;
		double score = 100;
		int number;
		
		int reply = 0;
		int guess = 0;
		// Tries left in the round; 26 - guesses gives the tries used, because the decrement runs
		// after the win message, so a first-try win shows 26 - 25 = 1.
		int guesses = 25;
		
		boolean play = true;
		boolean isInt = false;
		
		JOptionPane.showMessageDialog(null, "You have 25 tries to guess a number between 1 and 1,000. Good Luck!", "START", JOptionPane.PLAIN_MESSAGE);

		while(play == true)
		{
			int round = (int) roundMain;
			System.out.println("Guesses Made in round " + round + ":");
			JOptionPane.showMessageDialog(null, "Start Round " + round, "ROUND " + round, JOptionPane.PLAIN_MESSAGE);
			// secret number in the range 1 to 1000
			number = (int) (Math.random() * 1000) + 1;
			guesses = 25;
			guess = 0;

			// every guess costs 4 points, so the score runs out after 25 guesses
			while(guess != number && score > 0)
				{
					isInt = false;
					// Repeats until parsing succeeds, so non-numeric input re-prompts without
					// costing points.
					while(isInt == false)
					{
						String guessStr = JOptionPane.showInputDialog(null, "Guess a Number! Guesses left: " + guesses + "/25", "GUESS", JOptionPane.INFORMATION_MESSAGE);
						isInt = true;
						// A null result means the dialog was cancelled or closed; if the re-prompt
						// is also cancelled, parseInt(null) throws NumberFormatException and it is
						// treated as a non-integer.
						if (guessStr == null)
						{
							reply = JOptionPane.showConfirmDialog(null,"Are you sure you want to quit?","QUIT?", JOptionPane.YES_NO_OPTION);
							if(reply == JOptionPane.YES_OPTION)
							{
								System.exit(0);
							}
							else
							{
								guessStr = JOptionPane.showInputDialog(null, "Guess a Number! Guesses left: " + guesses + "/25", "GUESS", JOptionPane.INFORMATION_MESSAGE);
							}
						}
						try 
						{
							guess = Integer.parseInt(guessStr);
						}
						catch (NumberFormatException e)
						{
							isInt = false;
							JOptionPane.showMessageDialog(null, "Non-Integer Entered!", "NOT AN INTEGER", JOptionPane.ERROR_MESSAGE);
						}
					}
					if(guess == number)
					{
						if(score > highScore)
						{
							highScore = score;
						}
						totalScore = totalScore + score;
						averageScore = (totalScore / roundMain);
						// Rounds to two decimals, e.g. 287 / 3 = 95.666… becomes 9566.67, which
						// rounds to 9567 and then gives 95.67.
						averageScore = Math.round(averageScore * 100.0) / 100.0;
						JOptionPane.showMessageDialog(null, guess + ", You got it in "  + (26 - guesses) + " guesses!" + " Round " + round + " Score: "+ score + " Average Score: " + averageScore + " High Score: " + highScore, "CONGRAGULATIONS!", JOptionPane.PLAIN_MESSAGE);
					}
					else if(guess > number && guess < 1001)
					{
						JOptionPane.showMessageDialog(null, guess + " is too high.", "TOO HIGH", JOptionPane.PLAIN_MESSAGE);
					}
					else if(guess > 1000)
					{
						JOptionPane.showMessageDialog(null, "Number is between 1 and 1,000. Guess again!", "OUT OF RANGE!", JOptionPane.ERROR_MESSAGE);
						// Adds one back so the decrement below leaves the tries unchanged, though
						// the score still drops by 4.
						guesses = guesses + 1;
					}
					else if(guess < number && guess > 0)
					{
						JOptionPane.showMessageDialog(null, guess + " is too low.", "TOO LOW", JOptionPane.PLAIN_MESSAGE);
					}
					else 
					{
						// Reached for zero or negative guesses.
						JOptionPane.showMessageDialog(null, "Number is between 1 and 1,000. Guess again!", "OUT OF RANGE!", JOptionPane.ERROR_MESSAGE);
						guesses = guesses + 1;
					}
					System.out.println(guess);
					--guesses;
					// The loop stops once the score hits 0, which is 100 / 4 = 25 guesses.
					score = score - 4;
				}
			if(guess == number)
			{
				reply = JOptionPane.showConfirmDialog(null,"Do you want to play again?","Play Again?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null );
			}
			else
			{
				// A lost round adds its score of 0 to the total but still counts toward the
				// divisor, which lowers the average.
				totalScore = totalScore + score;
				averageScore = (totalScore / roundMain);
				averageScore = Math.round(averageScore * 100.0) / 100.0;
				reply = JOptionPane.showConfirmDialog(null,"You have run out of guesses! Round " + round + " Score: "+ score + " Average Score: " + averageScore + " High Score: " + highScore + "Do you want to play again?","YOU LOSE", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
				
			}
			if (reply == JOptionPane.YES_OPTION)
			{
				
				play = true;
				// The score resets only here, before the next round starts.
				score = 100;
				roundMain = roundMain + 1;
			}
			else
			{
				JOptionPane.showMessageDialog(null, "You have selected no");
				play = false;
			}
				
		}
	}
}
