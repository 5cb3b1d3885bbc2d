/*
 * Keeps an in-game clock in seconds, minutes, hours and day, and derives the world ambient light
 * from the time of day. Each update advances the clock by one second unless fixedTime is set. It
 * calls Game.level on every minute, hour and day rollover, then ramps the light between 0.1 and
 * 0.7 across the dawn and evening windows. A fade factor can pull the light down to the minimum.
 */
package level;

import app.F2;

import game.Game;

import java.io.Serializable;

import utils.Lang;

public class AmbientSystem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int seconds, minutes, hours, day=1;
	public float worldAmbientLight, worldAmbientLightTrue;
	public boolean ambientFade;
	public float worldAmbientLightFade=1;
	public int timeSpeed = 1;
	public float currentTime;
	
	/**
	 * Times are in seconds since midnight: dawn runs from 14400 to 28800 and evening from 61200 to
	 * 75600.
	 */
	public float dawnStartTime = getTime(4, 0, 0),
				 dawnEndTime = getTime(8, 0, 0),
				 eveningStartTime = getTime(17, 0, 0),
				 eveningEndTime = getTime(21, 0, 0);
	
	public boolean isNight;
	public boolean fixedTime;
	
	public AmbientSystem() {
		setTime(8, 0); // восемь часов
	}
	
	public void setTime(int h, int m) {
		hours=h; minutes=m; seconds=0;
	}
	
	public String getTimeString() {
		String minutesStr = minutes<10 ? "0"+minutes : ""+minutes;
		return hours+":"+minutesStr + " (" + Lang.g("Day ", "День ") +day+")";
	}
	
	public String getTimeStringWithoutDays() {
		String minutesStr = minutes<10 ? "0"+minutes : ""+minutes;
		return hours+":"+minutesStr;
	}
	
	public float getTime(int h, int m, int s) {
		return s+m*60+h*60*60;
	}

	public float getTime() {
		return getTime(hours, minutes, seconds);
	}
	
	public float getElapsedTime() {
		// Day 2 at 1:00 gives 86400 + 3600 = 90400.
		return ((day-1)*24*60*60) + hours*60*60 + minutes*60 + seconds;
	}
	
	public void update() {
		// Обновление времени
		timeSpeed = 1;
		for (int i=0; !fixedTime && i<timeSpeed; i++) {
			seconds++;
			// The minute hook fires before minutes is incremented, so it sees the old minute.
			if (seconds%60 == 0) {
				seconds=0;
				Game.level.onChangeMinute();
				minutes++;
				if (minutes>59) {
					minutes=0;
					Game.level.onChangeHour();
					hours++;
					if (hours>23) {
						hours=0;
						day++;
						Game.level.onChangeDay(day);
					}
				}
			}
		}
		
		// Night lasts from 21:00 to 5:00, that is dawn start plus one hour; currentTime here still
		// holds the value from the previous update.
		isNight = currentTime >= eveningEndTime || currentTime < dawnStartTime + getTime(1, 0, 0); // когда ночь
		
		// Обновление интенсивности освещения окружающего мира
		float min = 0.1f;
		float max = 0.7f;
		currentTime = getTime();
		worldAmbientLight = min;
		if (currentTime >= dawnStartTime) {
			worldAmbientLight = F2.smoothstep(dawnStartTime, dawnEndTime, currentTime, min, max);
		}
		if (currentTime >= eveningStartTime) {
			worldAmbientLight = F2.smoothstep(eveningStartTime, eveningEndTime, currentTime, max, min);
		}
		// Each call moves the fade 5% of the remaining gap toward 1 when ambientFade is set and
		// toward 0 when it is not.
		worldAmbientLightFade += (F2.tonumf(ambientFade)-worldAmbientLightFade)*0.05f;
		worldAmbientLight = F2.lerp(worldAmbientLight, min, worldAmbientLightFade);
		// правильное значение
		worldAmbientLightTrue = F2.smoothstep(min, max, worldAmbientLight, 0, 1);
	}
}
