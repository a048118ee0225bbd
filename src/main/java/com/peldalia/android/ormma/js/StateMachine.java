/*
 * Tracks a creative's display state and allows only certain transitions. Each action method
 * changes state only from its listed source states and otherwise does nothing. Every change goes
 * through changeState, which notifies the listener before storing the new state. The constructor's
 * initial change runs before any listener can be attached, so no listener ever sees it.
 */
package com.peldalia.android.ormma.js;

import java.util.Locale;

public class StateMachine {

	private State state;
	private StateChangeListener stateChangeListener;
	
	/**
	 * Default constructor. Initial state is {@link State#LOADING}.
	 */
	public StateMachine() {
		this(State.LOADING);
	}
	
	public StateMachine(State state) {
		changeState(state);
	}
	

	public void ready() {
		if (state.isLoading()) {
			changeState(State.DEFAULT);
		}
	}
	
	public void expand() {
		if (state.isDefault() || state.isResized()) {
			changeState(State.EXPANDED);
		}
	}
	
	public void resize() {
		if (state.isDefault() || state.isExpanded()) {
			changeState(State.RESIZED);
		}
	}
	
	/**
	 * From DEFAULT, close goes to HIDDEN; from EXPANDED or RESIZED it returns to DEFAULT; LOADING
	 * and HIDDEN stay unchanged.
	 */
	public void close() {
		if (state.isDefault()) {
			changeState(State.HIDDEN);
		} else if(state.isExpanded() || state.isResized()) {
			changeState(State.DEFAULT);
		}
	}
	
	public void show() {
		if (state.isHidden()) {
			changeState(State.DEFAULT);
		}
	}
	
	public State getState() {
		return state;
	}
	
	/**
	 * The listener runs before the assignment, so getState() inside the callback still returns the
	 * old state.
	 */
	private void changeState(State newState) {
		if (stateChangeListener != null) {
			stateChangeListener.onStateChanged(state, newState);
		}
		state = newState;
	}
	
	public void setStateChangeListener(StateChangeListener stateChangeListener) {
		this.stateChangeListener = stateChangeListener;
	}
	
	public static interface StateChangeListener {
		void onStateChanged(State oldState, State newState);
	}
	
	static public enum State {
		
		DEFAULT,
		
		RESIZED,
		
		/**
		 * The ad creative is not visible.
		 */
		HIDDEN,
		
		EXPANDED,
		
		/**
		 * The ad creative is not loaded yet.
		 */
		LOADING;
		
		/**
		 * For enum constants, compareTo returning 0 means the same constant.
		 */
		public boolean isLoading() {
			return this.compareTo(LOADING) == 0;
		}
		
		public boolean isDefault() {
			return this.compareTo(DEFAULT) == 0;
		}
		
		public boolean isResized() {
			return this.compareTo(RESIZED) == 0;
		}
		
		public boolean isHidden() {
			return this.compareTo(HIDDEN) == 0;
		}
		
		public boolean isExpanded() {
			return this.compareTo(EXPANDED) == 0;
		}

		/**
		 * For example, EXPANDED gives "expanded"; the English locale keeps the case mapping
		 * independent of the device locale.
		 */
		public String getJavascriptName() {
			return name().toLowerCase(Locale.ENGLISH);
		}
	};
}
