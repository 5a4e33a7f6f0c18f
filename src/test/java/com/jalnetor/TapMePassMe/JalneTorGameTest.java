/*
 * Tests install doubles into libGDX's static Gdx fields before each case, then build the game with
 * start() and advance it one frame at a time with render(). A tap is a flag that justTouched
 * reports for one frame only. Swipes are fed straight into whatever input processor the game
 * registers, which the input double captures. Preferences are reopened from the same temporary
 * file on every request, so a test can seed a stored best before start() and read back what the
 * game flushed.
 */
package com.jalnetor.TapMePassMe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import java.nio.IntBuffer;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.invocation.InvocationOnMock;

/**
 * Drives the real game through create() and render() with no display: GL, graphics, input and the
 * application are doubles, files come from the classpath and preferences from a temporary file.
 */
class JalneTorGameTest {
    /**
     * JUnit makes a fresh directory for each test, so a stored best never carries over between
     * tests.
     */
    @TempDir
    Path dir;
    GL20 gl;
    Graphics graphics;
    InputProcessor processor;
    /**
     * Read by getDeltaTime on every call, so each frame advances by this much time.
     */
    float delta = 0.016f;
    boolean touched;
    /**
     * Advanced by 10 ms in nanoseconds on every read, so a touch down and its touch up always have
     * time between them for the detector to measure a fling.
     */
    long eventTime;

    @BeforeAll
    static void loadNatives() {
        // Runs once for the class, before any test builds game objects.
        GdxNativesLoader.load();
    }

    @BeforeEach
    void setUpDoubles() {
        gl = mock(GL20.class);
        // Nonzero handles make shader, program and texture creation look successful.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenTexture()).thenReturn(1);
        // Shader compile and program link queries report success; see status().
        doAnswer(call -> status(call, GL20.GL_COMPILE_STATUS)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(call -> status(call, GL20.GL_LINK_STATUS)).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        // Both fields point at one mock, whichever of them the game reads.
        Gdx.gl = Gdx.gl20 = gl;

        graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(1080);
        when(graphics.getHeight()).thenReturn(1920);
        // An answer rather than a fixed value, so a test can change delta between frames.
        when(graphics.getDeltaTime()).thenAnswer(call -> delta);
        Gdx.graphics = graphics;

        Input input = mock(Input.class);
        when(input.justTouched()).thenAnswer(call -> touched);
        when(input.getCurrentEventTime()).thenAnswer(call -> eventTime += 10_000_000L);
        // Keeps the processor the game installs, so swipe() can send touches to it directly.
        doAnswer(call -> processor = call.getArgument(0)).when(input).setInputProcessor(any());
        Gdx.input = input;

        Gdx.files = new Lwjgl3Files();
        Gdx.app = mock(Application.class);
        // Each call opens a new Preferences on the same file, so what the game flushed is what a
        // test reads back.
        when(Gdx.app.getPreferences("my-preferences")).thenAnswer(call -> preferences());
    }

    static Object status(InvocationOnMock call, int statusName) {
        // Argument 1 is the queried parameter and argument 2 the buffer the result is written
        // into; any other query reads 0.
        int name = call.getArgument(1);
        ((IntBuffer) call.getArgument(2)).put(0, name == statusName ? 1 : 0);
        return null;
    }

    Preferences preferences() {
        return new Lwjgl3Preferences(new FileHandle(dir.resolve("my-preferences").toFile()));
    }

    JalneTorGame start() {
        JalneTorGame game = new JalneTorGame();
        game.create();
        return game;
    }

    void render(JalneTorGame game, boolean touch) {
        // Cleared right after the frame, so one call is one tap, not a held touch.
        touched = touch;
        game.render();
        touched = false;
    }

    /** Puts the ball on the right-hand block, whose colour is set and kept for this quadrant. */
    void placeOnRightBlock(JalneTorGame game, int blockColor) {
        game.theta = 0.2;
        game.prev = game.block_index = 0;
        game.blockColor = blockColor;
    }

    static void swipe(InputProcessor processor, int dx, int dy) {
        // Touch down at the screen centre and up at the offset, with no drag between; the detector
        // works out the fling from the two points and their event times.
        processor.touchDown(540, 960, 0, 0);
        processor.touchUp(540 + dx, 960 + dy, 0, 0);
    }

    @Test
    void startLoadsEveryFileAndShowsTheFirstFrameWithTheStoredBest() {
        // Flushed before start() so create() finds 7 on disk.
        preferences().putInteger("highest", 7).flush();
        JalneTorGame game = start();
        render(game, false);

        assertEquals("1", game.levelNo.getText().toString());
        assertEquals("Next Level At: 35", game.levelUpLabel.getText().toString());
        assertEquals("Highest Score: 7", game.alwaysShowHighestScore.getText().toString());
        assertEquals(30, game.ball[game.ballColor].getWidth());
        assertTrue(game.gamePlayed);
    }

    @Test
    void tapSwapsTheBallColourButNotWhileTheBallOverlapsTheBlock() {
        JalneTorGame game = start();
        // One tap away from any block swaps the colour index to 1.
        render(game, true);
        assertEquals(1, game.ballColor);

        placeOnRightBlock(game, 0);
        // A frame without a tap first, so the overlap is found before the tapping frame.
        render(game, false);
        assertTrue(game.isOverLapped);
        render(game, true);
        assertEquals(1, game.ballColor);
        assertTrue(game.gamePlayed, "a block of the other colour index lets the ball pass");
    }

    @Test
    void theBallMeetingABlockOfItsOwnColourIndexEndsTheRun() {
        JalneTorGame game = start();
        render(game, false);
        // Placed after a first frame, so that frame's setup does not overwrite the placement.
        placeOnRightBlock(game, game.ballColor);
        render(game, false);

        assertFalse(game.gamePlayed);
    }

    @Test
    void aNewBestIsStoredAndALowerScoreIsNot() {
        preferences().putInteger("highest", 7).flush();
        JalneTorGame game = start();
        render(game, false);
        // Ten beats the stored 7, so the loss records it.
        game.score = 10;
        placeOnRightBlock(game, game.ballColor);
        render(game, false);
        assertEquals("New Highest Score", game.highestScoreLabel.getText().toString());
        assertEquals("10", game.highest.getText().toString());
        assertEquals(10, preferences().getInteger("highest"));

        JalneTorGame next = start();
        render(next, false);
        // The new game loaded 10 from disk; 3 is lower, so the label stays blank and the file
        // keeps 10.
        next.score = 3;
        placeOnRightBlock(next, next.ballColor);
        render(next, false);
        assertFalse(next.gamePlayed);
        assertEquals("", next.highestScoreLabel.getText().toString());
        assertEquals(10, preferences().getInteger("highest"));
    }

    @Test
    void scoreThirtyFiveFreezesTheGameAndOnlyThenDoesASwipeUpResumeFaster() {
        JalneTorGame game = start();
        render(game, false);
        // While the level runs, a swipe up leaves the level unchanged.
        swipe(processor, 0, -400);
        assertEquals(1, game.level);

        // With timeState at 1, the next frame adds one point, reaching the threshold of 35.
        game.score = 34;
        game.timeState = 1;
        render(game, false);
        assertEquals(35, game.score);
        assertFalse(game.levelRunning);
        assertEquals("Swipe Up To Continue", game.continuePlay.getText().toString());
        // The frozen game stops continuous rendering.
        verify(graphics).setContinuousRendering(false);

        swipe(processor, 0, -400);
        assertEquals(2, game.level);
        assertEquals(0.007f, game.speed, 1e-6f);
        render(game, false);
        // The threshold moves from 35 to 70 once level 2 starts.
        assertEquals("Next Level At: 70", game.levelUpLabel.getText().toString());

        // Once play has resumed, another swipe up raises nothing.
        swipe(processor, 0, -400);
        assertEquals(2, game.level);
    }

    @Test
    void aSwipeRightRestartsOnlyAfterAGameOverAtTheFirstSpeeds() {
        JalneTorGame game = start();
        render(game, false);
        game.score = 34;
        game.timeState = 1;
        render(game, false);
        swipe(processor, 0, -400);
        game.score = 5;
        // A swipe right while the run is still going leaves the score untouched.
        swipe(processor, 400, 0);
        assertEquals(5, game.score);

        placeOnRightBlock(game, game.ballColor);
        render(game, false);
        // Left and down swipes after the loss do not restart.
        swipe(processor, -400, 0);
        swipe(processor, 0, 400);
        assertFalse(game.gamePlayed);

        swipe(processor, 400, 0);
        render(game, false);
        assertTrue(game.gamePlayed);
        // After a restart the first frame shows score 1, level 1 and a threshold of 15, not the 35
        // of a fresh start.
        assertEquals(1, game.score);
        assertEquals(1, game.level);
        assertEquals("Next Level At: 15", game.levelUpLabel.getText().toString());
        // The restart keeps the loaded textures.
        verify(gl, never()).glDeleteTexture(anyInt());

        game.score = 14;
        game.timeState = 1;
        render(game, false);
        swipe(processor, 0, -400);
        // Reaching 15 and swiping up gives the same second-level speed as the first run did.
        assertEquals(0.007f, game.speed, 1e-6f);
    }

    @Test
    void aFlingTakesTheDirectionOfItsLargerVelocity() {
        StringBuilder seen = new StringBuilder();
        SimpleDirectionGestureDetector detector = new SimpleDirectionGestureDetector(
                new SimpleDirectionGestureDetector.DirectionListener() {
                    @Override
                    public void onUp() {
                        seen.append("up ");
                    }

                    @Override
                    public void onRight() {
                        seen.append("right ");
                    }

                    @Override
                    public void onLeft() {
                        seen.append("left ");
                    }

                    @Override
                    public void onDown() {
                        seen.append("down ");
                    }
                });
        // Each swipe has one component four times the other, so its axis is clear.
        swipe(detector, 400, 100);
        swipe(detector, -400, 100);
        swipe(detector, 100, -400);
        swipe(detector, -100, 400);

        assertEquals("right left up down ", seen.toString());
    }
}
