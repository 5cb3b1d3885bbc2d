/*
 * Keeps a short on-screen message log: add puts the newest first, update fades each message in and
 * then out and slides it into its row, and render draws each with a pulsing alpha.
 */
package level;

import app.Art;
import app.F2;
import app.Graphics;

import com.badlogic.gdx.graphics.Color;

import game.Game;

import java.util.ArrayList;
import java.util.List;

import utils.F;
import utils.vec.Vec2f;

public class Messages {

	
	private List<Message> messages = new ArrayList<>();
	
	public void add(Message message) {
		
		// At five or more messages, the oldest (last) one gets duration 0, so it fades out.
		if(messages.size() >= 5) { 
			messages.get(messages.size() - 1).duration = 0;
		}
		
		messages.add(0, message);
		
		message.pos.set(0, Game.UI_HEIGHT + 100);
		
	}
	
	public void clear() {
		messages.clear();
	}
	
	public void update() {
		
		for(int i = 0; i < messages.size(); i++) {
			
			Message message = messages.get(i);
			// Duration drops each tick; alpha eases 10% per tick toward 1 while duration is
			// positive, then toward 0. Below 0.05 the message is removed, and i-- keeps the loop
			// in step.
			message.alpha += (F2.tonumf(--message.duration > 0) - message.alpha) * .1f;
			
			if(message.alpha < .05f) {
				messages.remove(i--);
			}
			
			message.pos.lerp(10, Game.UI_HEIGHT - 15 - i * 20, .2f);
		}
		
	}
	
	public void render(Graphics g) {
		
		messages.forEach(m -> {
			Color color = m.color.cpy();
			color.a *= (1 - Math.abs(F.sin((m.duration) * .1f, .3f))) * m.alpha;
			g.draw(Art.fontDD, m.msg, m.pos.x, m.pos.y, -1, 0, .25f, color);
		});
		
	}
	
	public static class Message {
		
		public Object msg;
		public Color color;
		public int duration;
		public int maxDuration;
		public float alpha;
		public Vec2f pos = new Vec2f();
		
		public Message(Object msg) {
			// Defaults to a red color and 180 ticks.
			this(msg, new Color(.9f, 0, .1f, 1));
		}
		
		public Message(Object msg, Color color) {
			this(msg, color, 180);
		}
		
		public Message(Object msg, Color color, int duration) {
			this.msg = msg;
			this.color = color;
			this.maxDuration = duration;
			this.duration = duration;
		}
	}
	
}
