/*
 * Checks DBHelperYDS against a fresh Robolectric database: the word list, exercises and notify
 * pools seeded on creation, and an inserted word read back through both word queries.
 */
package com.callenor.Database;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperYDSTest {
    private DBHelperYDS db;

    @Before
    public void setUp() {
        db = new DBHelperYDS(RuntimeEnvironment.getApplication());
        // Opening the database writably creates it, so onCreate's seeding has run before each
        // test.
        db.getWritableDatabase();
    }

    @Test
    public void onCreateSeedsWordsFromTheListAndGroupsThemByTwenty() {
        List<Word> words = db.getWords();
        assertEquals(44, words.size());
        assertEquals("abandon terk etmek 2 ", text(words.get(0)));
        assertEquals("significant önemli 3 ", text(words.get(42)));

        assertEquals(2, db.GetCount("select count(*) from EXERCISE"));
        List<String> notifies = new ArrayList<>();
        for (Notify n : db.getNotifies()) {
            notifies.add(n.getId() + " " + n.getExplanation() + " " + n.getIsActive() + " " + n.getDisplayTime());
        }
        // The first pool is active with twelve display times in steps of five; the second is
        // inactive and has no display time.
        assertEquals(List.of("1 NotifyPool 1 1 0,5,10,15,20,25,30,35,40,45,50,55", "2 NotifyPool 2 0 null"), notifies);
        assertEquals(40, db.GetCount("select count(*) from EXERCISE_DETAIL"));
        // 44 seeded words give 40 detail rows, two groups of twenty, and the second exercise holds
        // exactly words 21 to 40; the notify pool details below follow the same split.
        assertEquals(20, db.GetCount("select count(*) from EXERCISE_DETAIL where ExerciseId = 2 and WordId between 21 and 40"));
        assertEquals(40, db.GetCount("select count(*) from NOTIFYPOOL_DETAIL"));
        assertEquals(20, db.GetCount("select count(*) from NOTIFYPOOL_DETAIL where NotifyPoolId = 2 and WordId between 21 and 40"));
    }

    @Test
    public void insertedWordIsReadBack() {
        Word word = new Word();
        word.setWordEng("zeal");
        word.setWordTr("şevk");
        word.setWordTypeId(1);
        word.setOtherWords("enthusiasm");
        word.setLearnTypeId(2);
        // InsertWord returns the new row id, which is 45 right after the 44 seeded words.
        assertEquals(45, db.InsertWord(word));
        List<Word> words = db.getAllWords();
        assertEquals(45, words.size());
        assertEquals("zeal şevk 1 enthusiasm 2", text(words.get(44)) + " " + words.get(44).getLearnTypeId());
        assertEquals(45, db.getWords().size());
        // Still two pools, so inserting a word creates none.
        assertEquals(2, db.getNotifies().size());
    }

    /**
     * Joins English, translation, type id and other words with single spaces; seeded rows end in a
     * space because their other words are empty.
     */
    private static String text(Word w) {
        return w.getWordEng() + " " + w.getWordTr() + " " + w.getWordTypeId() + " " + w.getOtherWords();
    }
}
