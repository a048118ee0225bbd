package zenmezo.n3.common;

/**
 * What the game asks of the platform that hosts it: the rating prompt, page-view tracking, the
 * wall page and full-page ads.
 */
public interface CommentiDialogHandler {
	public void showCommentDialog(ConfirmInterface confirmInterface);

	public void track(String dati);

	public void showWall();

	public void showFullPageAD();
}
