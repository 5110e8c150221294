/*
 * Runs a visitor synchronously: startVisitor calls start on the calling thread and returns its
 * result directly, keeping the visitor so clear can cancel it and isExists can match its tag.
 */
package com.u17.core.visit;

public class SynVisitorStrategy implements VisitStrategy {

	private Visitor visitor = null;

	public VisitResult startVisitor(Visitor visitor) {
		this.visitor = visitor;
		return visitor.start();
	}

	public void clear() {
		visitor.cancel();
	}

	public void destroy() {

	}

	public void stopVisitor(Object tag) {

	}

	public boolean isExists(Object tag) {
		if (visitor != null) {
			if (visitor.getTag().equals(tag)) {
				return true;
			}
		}
		return false;
	}

	public boolean isDestroy() {
		return true;
	}
}
