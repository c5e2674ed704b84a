package x.grammar.search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import x.grammar.pinyin.PinyinDictionary;
import x.grammar.pinyin.PinyinMatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class GrammarEngineTest {

    /** The tree has no loader of word sets and rules: the test fills the engine's two fields as one would. */
    private static GrammarEngine engine() throws Exception {
        GrammarEngine engine = new GrammarEngine();
        HashMap<String, X4Words> words = new HashMap<>();
        words.put("action", new X4Words("action", Arrays.asList("打开", "关闭")));
        words.put("name", new X4Words("name", Arrays.asList("日程", "日程提醒", "考勤")));
        ArrayList<Rule4> rules = new ArrayList<>(Arrays.asList(new Rule4("open", "<action><name>"), new Rule4("ask", "帮我<action><name>")));
        set(engine, "wordsByName", words);
        set(engine, "rules", rules);
        return engine;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void aMisheardCommandIsMappedBackBySoundAndParsed() throws Exception {
        // as SpeechChatController.parseCommand does: the first four characters are matched by sound,
        // replaced by the known words, then the sentence is parsed into its slots
        PinyinDictionary homophones = new PinyinDictionary();
        homophones.add("打开日程");
        homophones.add("关闭考勤");
        String heard = "搭开日成提醒";
        PinyinMatch match = homophones.match(heard.substring(0, 4));
        assertEquals("打开日程", match.getEntry().text);
        assertEquals(0, match.getScore());
        String text = heard.replace(heard.substring(0, 4), match.getEntry().text);

        ParseResult result = engine().parse(text);
        assertEquals("打开", result.getValue("action"));
        assertEquals("日程提醒", result.getValue("name"));
        assertEquals("关闭", engine().parse("帮我关闭考勤").getValue("action"));
        assertNull(engine().parse("打开天气"));
    }
}
