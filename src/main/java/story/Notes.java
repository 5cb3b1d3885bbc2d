/*
 * Holds a fixed table of two-language story notes, keyed by level and note number and built once
 * when the class loads. The static initializer fills the shared map through addNote, which joins
 * the level index and the note index with a space to form a string key. getNote rebuilds that key
 * from the current level on Game.level. Each note pairs a title and a body, both made by Lang.g
 * with the English text first and the Russian second. Only the static initializer calls addNote,
 * so the map is complete before any lookup.
 */
package story;

import game.Game;

import java.io.Serializable;
import java.util.HashMap;

import utils.Lang;

public class Notes {

	/**
	 * Serializable with a fixed serialVersionUID, so a serialized note stays readable across
	 * builds as long as its fields keep a compatible shape.
	 */
	public static class Note implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Title of the note, in both languages.
		 */
		public Lang name;
		/**
		 * Full text of the note, in both languages.
		 */
		public Lang message;
	}

	/**
	 * Shared by every caller and keyed by strings such as "4 1". The six entries give level 3 one
	 * note, level 4 two notes and level 7 three notes.
	 */
	private static HashMap<String, Note> notes;
	static {
		notes = new HashMap<String, Note>();

		// Each of these two variables is reassigned before every addNote call. Strings are
		// immutable, so reassigning a variable cannot change a note that was already built from
		// its earlier value.
		String rus = "";
		String eng = "";

		rus = "Приказываю все важные и секретные данные с этого острова перевезти в бункер к востоку отсюда. Обеспечить надежной охраной ученых и не допустить проникновения диверсантов. Исследования Бродбери - ключ к нашему будущему. Приказ от высшего командования. Исполнить немедленно!";
		eng = "I order all important and secret data from this island to be transported to a bunker east of here. Provide reliable security for scientists and prevent the penetration of saboteurs. Broadbury's research is the key to our future. Order from high command. Execute immediately!";
		// Stored under key "3 0", so getNote(0) returns this note only while the current level
		// index is 3.
		addNote(3, 0, Lang.g("Command order", "Приказ командования"), Lang.g(eng, rus));

		rus = "Исследования в области трансмутации продвигаются успешно. Подопытные проявляют спокойствие, но иногда наблюдаются вспышки агрессии. Мне нужны дополнительные реагенты для продолжения работы. Доставьте в центральную лабораторию SKAR-T8 и I-FLEX 2. Уверен, я на правильном пути.";
		eng = "Research in the field of transmutation is progressing well. The subjects show calm, but sometimes there are outbursts of aggression. I need additional reagents to continue my work. Deliver SKAR-T8 and I-FLEX 2 to the central laboratory. I'm sure I'm on the right track.";
		// Shares note index 0 with the level 3 note but uses a different key, "4 0", so the two
		// notes never collide.
		addNote(4, 0, Lang.g("Message from Broadbury", "Сообщение от Бродбери"), Lang.g(eng, rus));

		rus = "Внимание, Бродбери начинает важный этап в экспериментах! Произвести переброску сил в центр острова к лабораториям и обеспечить ученым полную защиту. Также требуется модернизация инфраструктуры связи для лучшей координации. Поставить ещё несколько тарелок на главном центре связи. Выполняйте!";
		eng = "Attention, Broadbury is beginning an important stage in his experiments! Transfer forces to the center of the island to the laboratories and provide scientists with complete protection. Communications infrastructure also needs to be upgraded for better coordination. Place a few more dishes at the main communications center. Do it!";
		addNote(4, 1, Lang.g("Scientists' instructions", "Указания ученых"), Lang.g(eng, rus));

		rus = "Прошло уже 7 дней, как я сижу здесь взаперти. Двадцать лет проработал в разведке, многое повидал, но с таким ужасом сталкиваюсь впервые! Я не позволю им себя утащить, сосите хуй, мерзкие твари! Я знаю, что эта комната станет моей могилой и мне отсюда не выбраться, но также знаю и славных ребят из отряда B4. Мы всегда с ними месили дерьмо вместе и вытаскивали друг друга из ебаного пекла. Наверняка этот раз не стал исключением и меня уже ищут, и если вы читаете эту записку - я уже мертв. Наверное, и весь персонал тоже. Никаких препаратов я здесь так и не видел. Видел только конченного ублюдка Бена Бродбери, который занимается незаконными исследованиями и ставит опыты на всем, что движется. Не дайте ему завершить начатое и остановите любой ценой! Надеюсь, моя смерть не была напрасной. Крейг, спасибо за все, что ты для меня делал. С тобой хоть в огонь, хоть в воду. А еще у тебя отпадное чувство юмора: как спизданешь чего, так весь день хожу веселый. И прости за то, что я до сих пор должен тебе пиво.";
		eng = "It's been 7 days since I've been locked up here. I worked in intelligence for twenty years, I’ve seen a lot, but this is the first time I’ve encountered such horror! I won't let them drag me away, suck your dick, you vile creatures! I know that this room will become my grave and I will not get out of here, but I also know the nice guys from squad B4. They and I always messed shit together and pulled each other out of the fucking hell. Surely this time was no exception and they are already looking for me, and if you are reading this note, I am already dead. Probably all the staff too. I haven't seen any drugs here yet. I only saw the complete bastard Ben Broadbury, who is engaged in illegal research and experiments on everything that moves. Don't let him finish what he started and stop him at any cost! I hope my death was not in vain. Craig, thank you for everything you did for me. With you, either into fire or into water. And you also have a wonderful sense of humor: as soon as you tell something, I’m happy all day. And I'm sorry that I still owe you beer.";
		// Key "7 0". Level 7 holds note indices 0, 1 and 2.
		addNote(7, 0, Lang.g("Suicide note from Alex Byrne", "Предсмертная записка от Алекса Бирна"), Lang.g(eng, rus));

		rus = "Произошла утечка химикатов, немедленно приказываю закрыть лабораторию! Мы заметили их негативное воздействие на жуков, в результате чего они существенно увеличились в размерах. Доставьте мне парочку живых экземпляров для проведения анализов и введите усыпляющую инъекцию. Эти исследования очень важны для нас и приблизят к созданию уникального препарата, аналогов которому нет в мире!";
		eng = "There has been a chemical leak, I order the laboratory to be closed immediately! We noticed their negative impact on the beetles, causing them to increase in size significantly. Deliver me a couple of live specimens for testing and administer a sleeping injection. These studies are very important for us and will bring us closer to creating a unique drug that has no analogues in the world!";
		addNote(7, 1, Lang.g("Testing the I-FLEX 2 reagent on beetles", "Испытание реагента I-FLEX 2 на жуках"), Lang.g(eng, rus));

		rus = "Разработка новейшего препарата идет строго по плану! Мы достигли существенного прогресса и приступили к тестированию на людях. Препарат пока не может похвастаться универсальностью, некоторые подопытные умирают спустя пару часов, а выжившие становятся излишне агрессивными. Также наблюдаются и более глубокие мутации, в результате чего жертвы становятся неконтролируемыми и мало напоминают людей. Одно радует: препарат содержит мою ДНК, а значит, мне не стоит бояться.";
		eng = "The development of the newest drug is proceeding strictly according to plan! We have made significant progress and have begun testing in humans. The drug cannot yet boast of versatility; some experimental subjects die after a couple of hours, and survivors become overly aggressive. Deeper mutations are also observed, as a result of which victims become uncontrollable and bear little resemblance to humans. One thing is good: the drug contains my DNA, which means I shouldn’t be afraid.";
		// Last entry, key "7 2". It is the highest note index stored for any level.
		addNote(7, 2, Lang.g("Reagent SKAR-T8: first experiments on humans", "Реагент SKAR-T8: первые опыты на людях"), Lang.g(eng, rus));
	}

	/**
	 * Example: with the current level index at 7, getNote(2) builds "7 2" and returns the SKAR-T8
	 * note, while getNote(3) builds "7 3" and finds nothing. Game.level and its levelData must
	 * already be set, because the key is read through them.
	 */
	public static Note getNote(int index) {
		// The key is built from the current level's index on Game.level, so the same note index
		// finds a different note on each level. It returns null when that level has no note with
		// this index.
		return notes.get(Game.level.levelData.index + " " + index);
	}

	/**
	 * The space between the two numbers keeps keys distinct. Level 1 note 12 becomes "1 12" and
	 * level 11 note 2 becomes "11 2", whereas plain concatenation would turn both into "112".
	 */
	private static void addNote(int levelIndex, int noteIndex, Lang name, Lang message) {
		Note note = new Note();
		note.name = name;
		note.message = message;

		// HashMap.put replaces any note already stored under the same key, so adding a repeated
		// level and note pair silently keeps only the later note.
		notes.put(levelIndex + " " + noteIndex, note);
	}
}
