/*
 * Holds fixed tables of spoken lines for allied and other mobs, grouped by situation: orders to
 * follow or stay, the replies to those orders, switches to combat or stealth mode, calls for
 * reinforcements, arrival greetings and reactions to the player's death, plus a table of given
 * names. Each entry is built by Lang.g from an English string followed by a Russian string, so
 * both languages of one line are kept together in one Lang value. Every table is static and built
 * once when the class is initialized. The one method, generateName, only reads the names table and
 * returns one of its entries at an index taken from F.rand.get.
 */
package game_object.mob;

import utils.F;
import utils.Lang;

/**
 * Every member is static, so the class is used without instances, and its arrays are filled in
 * declaration order during class initialization. The fields are final, which fixes only the array
 * references; any caller can still overwrite single slots, and that change would be seen by every
 * other user of the table.
 */
public class Phrases {

	/**
	 * Follow orders spoken to a group, with 9 entries: the Russian side uses plural imperatives,
	 * while allyOrderFollow below speaks to a single listener. "Follow me!" and "Let's go!" each
	 * appear twice in English, but each copy carries different Russian wording, so they are not
	 * true duplicates and removing one would drop a Russian variant.
	 */
	public static final Lang[] allyOrderFollowALL = new Lang[]{
		Lang.g("Follow me!", "За мной!"),
		Lang.g("Follow me, comrades!", "За мной, товарищи!"),
		Lang.g("Let's move!", "Выдвигаемся!"),
		Lang.g("Let's move out guys!", "Выдвигаемся, парни!"),
		Lang.g("Follow me!", "Следуйте за мной!"),
		Lang.g("Let's go!", "Пошли!"),
		Lang.g("Full speed ahead!", "Полный вперед!"),
		Lang.g("Time to move!", "Время выдвигаться!"),
		Lang.g("Let's go!", "Идем!")
	};
	/**
	 * Group form of allyOrderStay, with 11 entries against its 10; the extra final line addresses
	 * everyone at once. "Stay here." appears twice in English with two distinct Russian phrasings,
	 * as in the follow table.
	 */
	public static final Lang[] allyOrderStayALL = new Lang[]{
		Lang.g("Stay here.", "Оставайтесь здесь."),
		Lang.g("Stay here.", "Побудьте здесь."),
		Lang.g("Wait here.", "Подождите здесь."),
		Lang.g("Wait for me here.", "Ждите меня здесь."),
		Lang.g("Wait.", "Постойте."),
		Lang.g("I'll be back.", "Я вернусь."),
		Lang.g("You should wait here.", "Вам стоит подождать здесь."),
		Lang.g("You should stay.", "Вам стоит остаться."),
		Lang.g("I'll be there soon.", "Я скоро приду."),
		Lang.g("I need to look around.", "Мне нужно осмотреться."),
		Lang.g("Everyone stay where you are!", "Всем оставаться на местах!")
	};
	
	/**
	 * Single-listener follow orders, with 9 entries; several lines match allyOrderFollowALL word
	 * for word, so an edit to a shared line has to be made in both tables to keep them consistent.
	 */
	public static final Lang[] allyOrderFollow = new Lang[]{
		Lang.g("Follow me!", "За мной!"),
		Lang.g("Follow me, buddy!", "За мной, приятель!"),
		Lang.g("Let's move!", "Выдвигаемся!"),
		Lang.g("Follow me.", "Следуй за мной."),
		Lang.g("Let's go!", "Пошли!"),
		Lang.g("Full speed ahead!", "Полный вперед!"),
		Lang.g("Time to move!", "Время выдвигаться!"),
		Lang.g("Let's go!", "Идем!"),
		Lang.g("Okay, let's go.", "Окей, пошли.")
	};
	/**
	 * Single-listener stay orders, with 10 entries; English "Stay here." and "Wait here." each
	 * occur twice, mapped to different Russian lines.
	 */
	public static final Lang[] allyOrderStay = new Lang[]{
		Lang.g("Stay here.", "Оставайся здесь."),
		Lang.g("Stay here.", "Побудь здесь."),
		Lang.g("Wait here.", "Подожди здесь."),
		Lang.g("Wait here.", "Жди меня здесь."),
		Lang.g("Wait.", "Постой."),
		Lang.g("I'll be back.", "Я вернусь."),
		Lang.g("You should wait here.", "Тебе стоит подождать здесь."),
		Lang.g("You should stay.", "Тебе стоит остаться."),
		Lang.g("I'll be there soon.", "Я скоро приду."),
		Lang.g("I need to look around.", "Мне нужно осмотреться.")
	};
	
	/**
	 * Replies to a follow order, with 8 entries. Some entries address the player character by name
	 * in both languages, so renaming that character means editing these strings here and in the
	 * other tables that mention the same name.
	 */
	public static final Lang[] allyOrderFollowConfirm = new Lang[]{
		Lang.g("That's right!", "Так точно!"),
		Lang.g("That's right, sergeant!", "Так точно, сержант!"),
		Lang.g("Got it!", "Понял!"),
		Lang.g("No problem!", "Нет проблем!"),
		Lang.g("No problem, Craig!", "Нет проблем, Крейг!"),
		Lang.g("Yes!", "Слушаюсь!"),
		Lang.g("Accepted.", "Принял."),
		Lang.g("Okay, Craig!", "Хорошо, Крейг!")
	};
	/**
	 * Replies to a stay order, with 11 entries; like the follow replies, a few include the player
	 * character's name or rank in the text itself, not as a substituted value.
	 */
	public static final Lang[] allyOrderStayConfirm = new Lang[]{
		Lang.g("No problem!", "Без проблем!"),
		Lang.g("Ok, I'll be here.", "Хорошо, я буду здесь."),
		Lang.g("I'll wait.", "Я подожду."),
		Lang.g("I'll be waiting.", "Я буду ждать."),
		Lang.g("I'll rest for now.", "Я пока отдохну."),
		Lang.g("Okay, I'll stay.", "Ладно, я остаюсь."),
		Lang.g("Whatever you say, buddy!", "Как скажешь, приятель!"),
		Lang.g("That's right!", "Так точно!"),
		Lang.g("Whatever you say, Craig!", "Как скажешь, Крейг!"),
		Lang.g("Good.", "Хорошо."),
		Lang.g("Understood.", "Вас понял.")
	};
	
	/**
	 * Orders that switch allies into combat mode, with 9 entries; the paired replies are kept
	 * separately in allyOrderCombatModeConfirm.
	 */
	public static final Lang[] allyOrderCombatMode = new Lang[]{
		Lang.g("Spare no one!", "Никого не щадить!"),
		Lang.g("No mercy!", "Никакой пощады!"),
		Lang.g("Combat readiness!", "Боевая готовность!"),
		Lang.g("Fire to kill!", "Открываем огонь на поражение!"),
		Lang.g("Time to kick ass!", "Пора драть задницы!"),
		Lang.g("Let's show what we can do!", "Покажем, на что мы способны!"),
		Lang.g("Fire everything that moves!", "Палим во все, что движется!"),
		Lang.g("Let's fuck the bastards!", "Перехуярим ублюдков!"),
		Lang.g("Don't be sorry for the ammo!", "Патронов не жалей!")
	};
	/**
	 * Replies to a combat-mode order, with 13 entries. Two entries are written fully in capitals
	 * with stretched vowels, and that form is kept in both the English and the Russian text.
	 */
	public static final Lang[] allyOrderCombatModeConfirm = new Lang[]{
		Lang.g("So be it!", "Да будет так!"),
		Lang.g("Yes, sergeant!", "Слушаюсь, сержант!"),
		Lang.g("Let's kill the faggots!", "Уделаем пидорасов!"),
		Lang.g("Let's have a good time!", "Давайте оторвемся как следует!"),
		Lang.g("Kill the bastards!", "Мочить гадов!"),
		Lang.g("Attack, guys!", "В атаку, парни!"),
		Lang.g("Let's give everyone cunts!", "Дадим всем пизды!"),
		Lang.g("You're awesome, Craig!", "Ты охуенен, Крейг!"),
		Lang.g("That's the fucking order!", "Это самый охуенный приказ!"),
		Lang.g("Let's blow the fuck up here!", "Взорвем тут все к хуям!"),
		Lang.g("FOR FRA-A-ANK!", "ЗА ФРЭ-Э-ЭНКА!"),
		Lang.g("FOR MA-A-ARTY!", "ЗА МА-А-АРТИ!"),
		Lang.g("We will repay the fuckers in full!", "Отплатим сполна уебкам!")
	};
	
	/**
	 * Orders that switch allies into stealth mode, with 11 entries; unlike the other orders, this
	 * table has no matching reply table in this class.
	 */
	public static final Lang[] allyOrderStealthMode = new Lang[]{
		Lang.g("We act stealthily.", "Действуем скрытно."),
		Lang.g("Put fire.", "Отставить огонь."),
		Lang.g("Do not open fire.", "Огонь не открывать."),
		Lang.g("Don't make noise again.", "Лишний раз не шумим."),
		Lang.g("Cease fire.", "Прекратить огонь."),
		Lang.g("Stop firing.", "Отставить стрельбу."),
		Lang.g("Let's not draw attention.", "Не будем привлекать внимание."),
		Lang.g("Hide your guns guys.", "Спрячьте пушки, парни."),
		Lang.g("Let's keep it quiet.", "Давайте без шума."),
		Lang.g("Let's move quietly.", "Двигаемся без лишнего шума."),
		Lang.g("Do not attack first.", "Первыми не атаковать.")
	};
	
	/**
	 * Calls for reinforcements, with 11 entries; lines naming a call sign hold it as literal text
	 * in both languages.
	 */
	public static final Lang[] callReinforcement = new Lang[]{
		Lang.g("Reinforcements needed!", "Требуется подкрепление!"),
		Lang.g("I need reinforcements!", "Мне нужно подкрепление!"),
		Lang.g("I need help!", "Мне нужна помощь!"),
		Lang.g("Base, reception, reinforcements needed!", "База, прием, нужно подкрепление!"),
		Lang.g("I'm calling for reinforcements.", "Вызываю подкрепление."),
		Lang.g("B4, need help, over!", "B4, нужна помощь, прием!"),
		Lang.g("Requesting support!", "Запрашиваю поддержку!"),
		Lang.g("Requesting reinforcements, over!", "Запрашиваю подкрепление, прием!"),
		Lang.g("Requesting support from the base!", "Запрашиваю поддержку с базы!"),
		Lang.g("Help needed!", "Требуется помощь!"),
		Lang.g("Would you like some fun guys?", "Не хотите развлечься, парни?")
	};
	
	/**
	 * Greetings for a newly arrived ally, with 17 entries; several address the player character by
	 * name or rank, so they share the renaming concern of the reply tables.
	 */
	public static final Lang[] allyArrived = new Lang[]{
		Lang.g("Ready to perform combat missions!", "Готов выполнять боевые задачи!"),
		Lang.g("Arrived in the regiment!", "В полку прибыло!"),
		Lang.g("Craig!", "Крейг!"),
		Lang.g("Well, let's go kick ass?", "Ну что, идем драть задницы?"),
		Lang.g("I'm here!", "Я здесь!"),
		Lang.g("I wish you good health, comrades!", "Здравия желаю, товарищи!"),
		Lang.g("Time to have some fun!", "Самое время повеселиться!"),
		Lang.g("Show them all!", "Покажем им всем!"),
		Lang.g("Ready to kick ass!", "Готов драть задницы!"),
		Lang.g("Full speed ahead!", "Полный вперед!"),
		Lang.g("Greetings, Sergeant!", "Приветствую, сержант!"),
		Lang.g("Let's gut everyone!", "Выпустим всем кишки!"),
		Lang.g("It's time to make a faggot!", "Пора устраивать пиздорез!"),
		Lang.g("Shall we mix them with shit?", "Смешаем их с дерьмом?"),
		Lang.g("Greetings from the colonel!", "Привет от полковника!"),
		Lang.g("Paul asked me to say hi!", "Поул просил передать привет!"),
		Lang.g("Let's reduce the fucker population!", "Уменьшим популяцию уебков!")
	};
	
	/**
	 * Reactions to the player's death, with 31 entries, the longest phrase table here. It refers
	 * to the player by name, by rank and by other forms, all written into the strings, so any
	 * change to how the player is addressed must be carried through each of these lines.
	 */
	public static final Lang[] allyReactionPlayerDie = new Lang[]{
		Lang.g("Fuck, Craig got fucked!", "Блядь, Крейга ебнули!"),
		Lang.g("Fuck, Craig got dunked!", "Блядь, Крейга замочили!"),
		Lang.g("Craig! NOO!", "Крейг! НЕ-Е-ЕТ!"),
		Lang.g("Oh no, the sergeant got busted!", "О нет, сержанта завалили!"),
		Lang.g("May the earth rest in peace.", "Пусть земля тебе будет пухом."),
		Lang.g("Let's remember Comrade Craig.", "Помянем товарища Крейга."),
		Lang.g("Looks like Sgt. everyone.", "Похоже, сержант все."),
		Lang.g("Roach got dunked, bitches!", "Роуча замочили, суки!"),
		Lang.g("Roach was a true professional.", "Роуч был настоящим профессионалом."),
		Lang.g("Damn, even my grandmother is a better fighter!", "Бля, даже моя бабушка лучше воюет!"),
		Lang.g("Hey Roach, how are you?", "Эй, Роуч, ты как?"),
		Lang.g("Here bitches!", "Вот суки!"),
		Lang.g("Let's avenge Craig!", "Отомстим за Крейга!"),
		Lang.g("That's it, now fuck everyone!", "Ну все, теперь пиздец всем!"),
		Lang.g("Craig is in our heart.", "Крейг в нашем сердце."),
		Lang.g("Hey Craig, why the fuck are you dead?", "Эй, Крейг, какого хуя ты умер?"),
		Lang.g("We've got 200. Damn, it's Craig!", "У нас двухсотый. Вот черт, это же Крейг!"),
		Lang.g("We have nowhere to bury you!", "Нам тебя хоронить негде!"),
		Lang.g("Roach got killed, scum!", "Роуча прикончили, мрази!"),
		Lang.g("Suck dick, faggots!", "Сосите хуй, пидорасы!"),
		Lang.g("Damn, Roach is over!", "Вот блядь, Роуч закончился!"),
		Lang.g("Craig was killed. Now we're all fucked.", "Крейга убили. Теперь нам всем пиздец."),
		Lang.g("Craig failed again.", "Крейг опять провалил операцию."),
		Lang.g("Roach's guts fell out, fuck you!", "Из Роуча кишки вывалились, еб твою мать!"),
		Lang.g("Craig, come on back, don't fucking pretend!", "Крейг, давай возвращайся, нехуй притворяться!"),
		Lang.g("Roach got his fucking ass kicked!", "Роучу надрали зад, мать вашу!"),
		Lang.g("Answer for Roach, faggots!", "За Роуча ответите, пидоры!"),
		Lang.g("We fucked the sergeant, guys...", "Мы проебали сержанта, парни..."),
		Lang.g("It was the colonel's best fighter.", "Это был лучший боец полковника."),
		Lang.g("The sergeant was fucked up, now I'm in charge!", "Сержанта прихуярили, теперь я главный!"),
		Lang.g("Let's honor the memory of hero B4...", "Почтим память героя B4...")
	};
	
	/**
	 * Passes names.length - 1 to F.rand.get and uses the result directly as an array index; with
	 * the 100 names listed that argument is 99, and any value outside 0..99 would make the access
	 * throw ArrayIndexOutOfBoundsException. The table is declared after this method, which Java
	 * allows because the field is read only when the method runs, after class initialization has
	 * filled it. Since the limit is derived from names.length, adding or removing names needs no
	 * change here.
	 */
	public static Lang generateName() {
		// Returns the element stored in the table, not a new Lang, so every call that lands on the
		// same index hands back the same object.
		return names[F.rand.get(names.length - 1)];
	}
	/**
	 * 100 given names as English and Russian pairs. "Steven" and "Steve" map to the same Russian
	 * spelling, so two distinct English entries can show identically in Russian.
	 */
	public static final Lang[] names = new Lang[]{
		Lang.g("James", "Джеймс"),
		Lang.g("John", "Джон"),
		Lang.g("Robert", "Роберт"),
		Lang.g("Michael", "Майкл"),
		Lang.g("William", "Вильям"),
		Lang.g("David", "Дэвид"),
		Lang.g("Richard", "Ричард"),
		Lang.g("Charles", "Чарльз"),
		Lang.g("Joseph", "Джозеф"),
		Lang.g("Thomas", "Томас"),
		Lang.g("Christopher", "Кристофер"),
		Lang.g("Daniel", "Даниэль"),
		Lang.g("Paul", "Пол"),
		Lang.g("Mark", "Марк"),
		Lang.g("Donald", "Дональд"),
		Lang.g("George", "Джордж"),
		Lang.g("Kenneth", "Кеннет"),
		Lang.g("Steven", "Стивен"),
		Lang.g("Edward", "Эдвард"),
		Lang.g("Brian", "Брайан"),
		Lang.g("Ronald", "Рональд"),
		Lang.g("Anthony", "Энтони"),
		Lang.g("Kevin", "Кевин"),
		Lang.g("Jason", "Джейсон"),
		Lang.g("Matthew", "Мэтью"),
		Lang.g("Danny", "Дэнни"),
		Lang.g("Timothy", "Тимоти"),
		Lang.g("Jose", "Хосе"),
		Lang.g("Larry", "Ларри"),
		Lang.g("Jeffrey", "Джеффри"),
		Lang.g("Frank", "Фрэнк"),
		Lang.g("Scott", "Скотт"),
		Lang.g("Eric", "Эрик"),
		Lang.g("Stephen", "Стефан"),
		Lang.g("Andrew", "Эндрю"),
		Lang.g("Raymond", "Раймонд"),
		Lang.g("Gregory", "Грегори"),
		Lang.g("Joshua", "Джошуа"),
		Lang.g("Jerry", "Джерри"),
		Lang.g("Dennis", "Дэннис"),
		Lang.g("Walter", "Вальтер"),
		Lang.g("Patrick", "Патрик"),
		Lang.g("Peter", "Питр"),
		Lang.g("Harold", "Гарольд"),
		Lang.g("Douglas", "Дуглас"),
		Lang.g("Henry", "Генри"),
		Lang.g("Carl", "Карл"),
		Lang.g("Arthur", "Артур"),
		Lang.g("Ryan", "Райан"),
		Lang.g("Roger", "Роджер"),
		Lang.g("Joe", "Джо"),
		Lang.g("Juan", "Хуан"),
		Lang.g("Jack", "Джек"),
		Lang.g("Albert", "Альберт"),
		Lang.g("Jonathan", "Джонатан"),
		Lang.g("Justin", "Джастин"),
		Lang.g("Terry", "Терри"),
		Lang.g("Gerald", "Геральд"),
		Lang.g("Keith", "Кит"),
		Lang.g("Samuel", "Самуэль"),
		Lang.g("Willie", "Вилли"),
		Lang.g("Ralph", "Ральф"),
		Lang.g("Lawrence", "Лоуренс"),
		Lang.g("Nicholas", "Николас"),
		Lang.g("Roy", "Рой"),
		Lang.g("Benjamin", "Бенджамин"),
		Lang.g("Bruce", "Брюс"),
		Lang.g("Brandon", "Брэндон"),
		Lang.g("Adam", "Адам"),
		Lang.g("Harry", "Гарри"),
		Lang.g("Fred", "Фред"),
		Lang.g("Wayne", "Уэйн"),
		Lang.g("Billy", "Билли"),
		Lang.g("Steve", "Стивен"),
		Lang.g("Louis", "Луис"),
		Lang.g("Jeremy", "Джереми"),
		Lang.g("Aaron", "Аарон"),
		Lang.g("Randy", "Рэнди"),
		Lang.g("Howard", "Говард"),
		Lang.g("Eugene", "Юджин"),
		Lang.g("Carlos", "Карлос"),
		Lang.g("Russell", "Рассел"),
		Lang.g("Bobby", "Бобби"),
		Lang.g("Victor", "Виктор"),
		Lang.g("Martin", "Мартин"),
		Lang.g("Ernest", "Эрнест"),
		Lang.g("Tony", "Тони"),
		Lang.g("Todd", "Тодд"),
		Lang.g("Jesse", "Джесси"),
		Lang.g("Craig", "Крейг"),
		Lang.g("Alan", "Алан"),
		Lang.g("Shawn", "Шон"),
		Lang.g("Clarence", "Кларенс"),
		Lang.g("Stanley", "Стэнли"),
		Lang.g("Philip", "Филип"),
		Lang.g("Chris", "Крис"),
		Lang.g("Johnny", "Джони"),
		Lang.g("Earl", "Эрл"),
		Lang.g("Jimmy", "Джимми"),
		Lang.g("Antonio", "Антонио")
	};
	
	
}
