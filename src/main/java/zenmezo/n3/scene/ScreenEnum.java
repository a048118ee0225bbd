/*
 * Lists the screens as constants, and getScreenInstance turns one into a GameScreen. Each level
 * constant is numbered from its ordinal, and ranges of numbers share one scene class.
 */
package zenmezo.n3.scene;

/**
 * Every screen that ScreenManager can open. A level with no scene of its own opens the next
 * level that has one.
 */
public enum ScreenEnum {
	HOME, SELEZIONE_LIVELLO,
	SCENE1, SCENE2, SCENE3, SCENE4, SCENE5, SCENE6, SCENE7, SCENE8, SCENE9, SCENE10,
	SCENE11, SCENE12, SCENE13, SCENE14, SCENE15, SCENE16, SCENE17, SCENE18, SCENE19, SCENE20,
	SCENE21, SCENE22, SCENE23, SCENE24, SCENE25, SCENE26, SCENE27, SCENE28, SCENE29, SCENE30,
	SCENE31, SCENE32, SCENE33, SCENE34, SCENE35, SCENE36, SCENE37, SCENE38, SCENE39, SCENE40,
	SCENE41, SCENE42, SCENE43, SCENE44, SCENE45, SCENE46, SCENE47, SCENE48, SCENE49, SCENE50,
	SCENE51, SCENE52, SCENE53, SCENE54, SCENE55;

	public GameScreen getScreenInstance() {
		if (this == HOME) return new SceneHome();
		if (this == SELEZIONE_LIVELLO) return SelectionScreen.getInstance();
		// Example: SCENE1 gives 1 and SCENE14 gives 14, because both HOME and SELEZIONE_LIVELLO
		// come before SCENE1.
		int livello = ordinal() - SCENE1.ordinal() + 1;
		// The checks run in ascending order, so each test only bounds the top of its range. For
		// example, 14 to 29 give Scene2d and 51 to 55 give Scene55b. A new object is built on
		// every call, except for the level selection, which comes from
		// SelectionScreen.getInstance.
		if (livello <= 3) return new Scene3b();
		if (livello <= 5) return new Scene5b();
		if (livello == 6) return new Scene6b();
		if (livello == 7) return new Scene7b();
		if (livello <= 10) return new Scene10b();
		if (livello == 11) return new Scene11b();
		if (livello == 12) return new Scene12b();
		if (livello == 13) return new Scene13b();
		if (livello <= 29) return new Scene2d();
		if (livello == 30) return new Scene30();
		if (livello <= 39) return new Scene39b();
		if (livello <= 50) return new Scene50b();
		return new Scene55b();
	}
}
