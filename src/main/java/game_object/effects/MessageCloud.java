/*
 * Speech bubble tied to a mob that types its message one character every two ticks, holds it for
 * 90 ticks once fully shown, then fades and removes itself. The static show methods keep at most
 * one bubble per mob in cloudsBinding. A new bubble is added to the informers layer, while an
 * existing one is reused and restarted only when replacement is set. Removal clears the binding,
 * so the next show creates a fresh bubble.
 */
package game_object.effects;

import app.Art;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import game_object.mob.Mob;

import java.util.HashMap;

import utils.vec.Vec2f;

public class MessageCloud extends Effect {
	private static final long serialVersionUID = 1L;
	
	private static final HashMap<Mob, MessageCloud> cloudsBinding = new HashMap<>();
	
	private String message;
	private int messageVisibleIndex, removeTimer;
	private float alpha;
	
	private Mob attachedMob;
	
	public MessageCloud(Mob attachedMob, Object msg) {
		this.attachedMob = attachedMob;
		
		init(msg);
	}
	
	/**
	 * Restarts the typing and hold timers, and resets ticks too because show reuses it for
	 * replacement.
	 */
	private void init(Object msg) {
		this.message = msg.toString();
		
		messageVisibleIndex = 0;
		
		removeTimer = 0;
		
		alpha = 0.1f;
		
		ticks = 0;
	}
	
	@Override
	public void tick() {
		super.tick();
		
		if(ticks % 2 == 0) {
			messageVisibleIndex = Math.min(messageVisibleIndex + 1, message.length());
		}
		
		if(messageVisibleIndex == message.length()) {
			removeTimer++;
		}
		
		// Alpha eases 20% per tick toward tonumi of removeTimer under 90, a target that changes
		// once the hold ends. The bubble is removed when alpha drops under 0.1 or the mob is
		// removed.
		this.alpha = F2.lerp(this.alpha, F2.tonumi(removeTimer < 90), 0.2f);
		
		if(alpha < 0.1f || attachedMob.removed) {
			cloudsBinding.remove(attachedMob);
			
			remove();
		}
		
		set(attachedMob).add(0, -6);
	}
	
	@Override
	public void render(Graphics g) {
		// During the fade the layout keeps its full size and offsets, and only the color alpha
		// drops.
		float visibleAlpha = removeTimer < 90 ? alpha : 1;
		
		Color col = new Color(0.2f, 0.01f, 0.01f, 0.9f*alpha);
		Color col2 = new Color(1, 0.2f, 0.00f, 0.33f*alpha);
		
		float x = this.x;
		
		// Three circles of size 4, 12 and 20 rise 10 apart and shift with the mob's x motion.
		for(int i = 0; i < 3; i++) {
			x += attachedMob.motion.x*2;
						
			float sz = 4 + i*8;
			float cy = y - i*10*visibleAlpha;
			
			g.circle(x, cy, sz+2, sz+2, true, true, col2);
			g.circle(x, cy, sz, sz, true, true, col);
		}
		
		g.shapesEnd();
		
		float scl = (visibleAlpha + F2.sinabs(ticks * 0.3f, 0.025f*alpha)) * 0.25f;
		
		if(scl > 0.1f) {
			Vec2f sz = Art.getFontBounds(Art.fontDDNS, message, scl).add(16, 10);
			
			float xx = x - sz.x/2;
			float yy = y - sz.y/2 - 28*visibleAlpha;
			
			g.roundedRect(xx-1, yy-1, sz.x+2, sz.y+2, 5, true, col2);
			g.roundedRect(xx, yy, sz.x, sz.y, 5, true, col);
			
			g.shapesEnd();
			
			String msg = message.substring(0, messageVisibleIndex);
			
			g.draw(Art.fontDDNS, msg, xx + 5, yy + sz.y/2, -1, 0, scl, new Color(1, 0.4f, 0, alpha));
		}
	}
	
	public static void show(Mob attachedMob, Object msg, boolean replacement) {
		MessageCloud mc = cloudsBinding.get(attachedMob);
		
		if(mc == null) {
			mc = new MessageCloud(attachedMob, msg);
			Game.level.effectsInformers.add(false, mc);
			
			cloudsBinding.put(attachedMob, mc);
		} else {
			if(replacement) {
				mc.init(msg);
			}
		}
	}
	public static void show(Mob attachedMob, Object msg) {
		show(attachedMob, msg, false);
	}
	public static void show(Mob attachedMob, Object[] msg) {
		if(msg != null && msg.length > 0) {
			show(attachedMob, msg[rand.get(msg.length - 1)], false);
		}
	}
	public static void show(Mob attachedMob, Object[] msg, boolean replacement) {
		if(msg != null && msg.length > 0) {
			show(attachedMob, msg[rand.get(msg.length - 1)], replacement);
		}
	}
	
}
