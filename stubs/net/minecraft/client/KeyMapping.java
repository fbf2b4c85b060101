// Stand-in for Minecraft's KeyMapping: a key that is down or up and counts its clicks.
package net.minecraft.client;

public class KeyMapping {
	private boolean isDown;
	private int clickCount;

	/**
	 * The name, key code and category are ignored here, unlike in Minecraft.
	 */
	public KeyMapping(String name, int keyCode, String category) {
	}

	public void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	public boolean isDown() {
		return isDown;
	}

	public void click() {
		clickCount++;
	}

	public boolean consumeClick() {
		if (clickCount == 0)
			return false;
		clickCount--;
		return true;
	}
}
