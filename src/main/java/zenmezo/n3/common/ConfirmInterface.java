package zenmezo.n3.common;

/**
 * The three answers of the rating prompt.
 */
public interface ConfirmInterface {
	public void rate();

	public void no();

	public void remind();
}
