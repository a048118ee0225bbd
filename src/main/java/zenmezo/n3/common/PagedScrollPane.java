package zenmezo.n3.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.esotericsoftware.tablelayout.Cell;

/**
 * Horizontal scroll pane of pages as large as the pane itself, set side by side with a gap.
 * After a drag or a fling it settles on the nearest page.
 */
public class PagedScrollPane extends ScrollPane {

	/**
	 * Index of the page shown, from 0.
	 */
	public int numPagina = 0;
	private Table pagine;
	private float spazio = 0;
	/**
	 * Scroll position last set by scrollTo.
	 */
	private float posizione = 0;

	public PagedScrollPane() {
		super(null);
		pagine = new Table();
		setWidget(pagine);
		setScrollingDisabled(false, true);
	}

	public void setPageSpacing(float spazio) {
		this.spazio = spazio;
		for (Cell<?> cell : pagine.getCells()) {
			cell.spaceRight(spazio);
		}
		pagine.invalidate();
	}

	public void addPage(Actor pagina) {
		pagine.add(pagina).expandY().fillY().spaceRight(spazio);
	}

	@Override
	public void layout() {
		for (Cell<?> cell : pagine.getCells()) {
			cell.width(getWidth());
		}
		pagine.invalidate();
		super.layout();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Once a drag or a fling has moved the pages, settle on the nearest one.
		if (!isPanning() && !isDragging() && !isFlinging() && getScrollX() != posizione) {
			scrollTo(paginaPiuVicina());
		}
	}

	/**
	 * Scrolls to the given page; a number outside the pages there are goes to the first or last.
	 */
	public void scrollTo(int pagina) {
		int numPagine = pagine.getCells().size();
		if (numPagine == 0) return;
		validate();
		numPagina = Math.max(0, Math.min(pagina, numPagine - 1));
		setScrollX(pagine.getChildren().get(numPagina).getX());
		posizione = getScrollX();
	}

	private int paginaPiuVicina() {
		int piuVicina = 0;
		for (int i = 1; i < pagine.getChildren().size; i++) {
			float distanza = Math.abs(pagine.getChildren().get(i).getX() - getScrollX());
			if (distanza < Math.abs(pagine.getChildren().get(piuVicina).getX() - getScrollX())) piuVicina = i;
		}
		return piuVicina;
	}
}
