package com.fendetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendetec.app.model.Question;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class DatabaseAssetsHandlerTest extends AppTestCase {

    @Test
    public void theShippedWordsAreNumberedFreshAndOfferFiveDifferentOptions() {
        List<Question> questions = db().getAllData();
        assertTrue(questions.size() >= 170);
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            assertEquals(i + 1, question.getId());
            assertFalse(question.getTranscription().isEmpty());
            assertTrue(question.getWord(), question.getCorrectFull().startsWith(question.getCorrect()));
            assertEquals(question.getWord(), 5, new HashSet<>(Arrays.asList(question.getCorrect(),
                    question.getIncorrect1(), question.getIncorrect2(), question.getIncorrect3(),
                    question.getIncorrect4())).size());
            assertEquals(0, question.getLearned());
            assertNull(question.getShow());
        }
    }
}
