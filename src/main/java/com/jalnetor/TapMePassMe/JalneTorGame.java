/*
 * Runs a one-screen libGDX game in which a ball orbits the screen centre and a block appears in
 * whichever quadrant the ball is in, in one of two random colours. create() loads the textures,
 * fonts and labels and installs a swipe detector. render() moves the ball, adds one point per
 * second, and checks collisions and level-ups. It redraws the labels through a scene2d Stage every
 * frame. A tap swaps the ball texture, and touching a block whose index matches the ball's ends
 * the game. The gamePlayed and levelRunning flags, shared by render() and the swipe callbacks,
 * decide which phase is active, and the best score persists in Preferences.
 */
package com.jalnetor.TapMePassMe;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * All game state sits in fields because render() is called once per frame and the swipe callbacks
 * must read and reset the same values between frames.
 */
public class JalneTorGame extends ApplicationAdapter {
    SpriteBatch batch, batch2;
    Texture[] ball;
    Texture[] block;
    Texture background, middle, slide, tap;
    Rectangle blockSquare;
    Circle ballCircle;
    float x, y;
    float centerx, centery;
    ShapeRenderer shapeRenderer;
    /**
     * Radius of the ball's orbit in pixels; theta is the orbit angle in radians, passed straight
     * to Math.cos and Math.sin.
     */
    float r = 350;
    double theta = 300;
    int ballColor = 0;
    int blockColor = 0;
    /**
     * Score starts at 1, so with nextLevelScore at 35 the first level-up comes after about 34
     * seconds of play.
     */
    int score = 1;
    int highestScore = 0;
    float timeState = 0f;
    int level = 1;
    int nextLevelScore = 35;
    /**
     * Extra angle, in radians, subtracted from theta each frame on top of a fixed 0.001; render()
     * grows it every frame and onUp raises its starting value per level.
     */
    float speed = 0.005f;
    float elapsed;
    float initialSpeed = 0.005f;
    Label scoreLabel, highest, highestScoreLabel, levelNo, levelUpLabel, playAgain, instruction;
    int block_index = 0;
    boolean gamePlayed = true;
    /**
     * Set while the ball's circle touches the current block; taps are ignored then, so the colour
     * cannot be switched while inside a block.
     */
    boolean isOverLapped = false;
    boolean levelRunning = true;
    float[] blockPosition_x;
    float[] blockPosition_y;
    /**
     * Block index from the previous frame; a change in index picks a new random block colour.
     */
    int prev;
    int checkRepeat = 0;
    int count = 0;
    Preferences prefs;
    Label continuePlay;
    Animation<TextureRegion> animation;
    private Stage stage;
    Label.LabelStyle labelStyle, labelStyle2, labelStyle3;
    Label alwaysShowHighestScore;

    public static final String FONT_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;,{}\"´`'<>";

    @Override
    public void create() {
        stage = new Stage(new ScreenViewport());

        batch = new SpriteBatch();
        batch2 = new SpriteBatch();

        ball = new Texture[2];
        block = new Texture[2];

        // The only key used is "highest"; getInteger returns 0 for a missing key, so a first run
        // shows 0.
        prefs = Gdx.app.getPreferences("my-preferences");

        // Each font size gets its own generator over the same file, and each generator is disposed
        // once its font is made; the fonts themselves are owned by the label styles and freed in
        // dispose().
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx
                .files.internal("abc.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator
                .FreeTypeFontParameter();
        parameter.size = 75;
        parameter.borderWidth = 1;
        parameter.color = Color.WHITE;
        parameter.shadowOffsetX = 3;
        parameter.shadowOffsetY = 3;

        BitmapFont font75 = generator.generateFont(parameter);
        generator.dispose(); // don't forget to dispose to avoid memory leaks!

        FreeTypeFontGenerator generator60 = new FreeTypeFontGenerator(Gdx
                .files.internal("abc.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter60 = new FreeTypeFontGenerator
                .FreeTypeFontParameter();
        parameter60.size = 60;
        parameter60.borderWidth = 1;
        parameter60.color = Color.WHITE;
        parameter60.shadowOffsetX = 3;
        parameter60.shadowOffsetY = 3;

        BitmapFont font60 = generator60.generateFont(parameter60);
        generator60.dispose(); // don't forget to dispose to avoid memory leaks!

        FreeTypeFontGenerator generator40 = new FreeTypeFontGenerator(Gdx
                .files.internal("abc.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter40 = new FreeTypeFontGenerator
                .FreeTypeFontParameter();
        parameter40.size = 40;
        parameter40.borderWidth = 1;
        parameter40.color = Color.WHITE;
        parameter40.shadowOffsetX = 3;
        parameter40.shadowOffsetY = 3;

        BitmapFont font40 = generator40.generateFont(parameter40); // font size 40 pixels
        generator40.dispose(); // don't forget to dispose to avoid memory leaks!

        labelStyle = new Label.LabelStyle();
        labelStyle.font = font75;

        labelStyle2 = new Label.LabelStyle();
        labelStyle2.font = font60;

        labelStyle3 = new Label.LabelStyle();
        labelStyle3.font = font40;

        blockPosition_x = new float[4];
        blockPosition_y = new float[4];


        ball[0] = new Texture("red.png");
        ball[1] = new Texture("green.png");
        background = new Texture("bg.jpg");
        middle = new Texture("circle.png");
        slide = new Texture("swiperight.png");
        tap = new Texture("tap.png");

        block[0] = new Texture("green_block.png");
        block[1] = new Texture("red_block.png");

        // Integer division before the float conversion drops the half pixel, so a width of 1081
        // gives centerx 540.
        centerx = Gdx.graphics.getWidth() / 2;
        centery = Gdx.graphics.getHeight() / 2;

        ballCircle = new Circle();
        blockSquare = new Rectangle();
        shapeRenderer = new ShapeRenderer();

        scoreLabel = new Label("", labelStyle);
        highest = new Label("", labelStyle);
        highestScoreLabel = new Label("", labelStyle);
        levelNo = new Label("", labelStyle);
        continuePlay = new Label("", labelStyle);
        levelUpLabel = new Label("", labelStyle);
        playAgain = new Label("", labelStyle2);
        instruction = new Label("Pass the ball through\n same color block", labelStyle2);
        instruction.setAlignment(Align.center);
        alwaysShowHighestScore = new Label("", labelStyle3);

        levelNo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.app.log("asd", "click scrollPane");
            }
        });
        // Input goes only to this swipe detector, not to the Stage, so taps are read in render()
        // through Gdx.input.justTouched().
        Gdx.input.setInputProcessor(new SimpleDirectionGestureDetector
                (new SimpleDirectionGestureDetector.DirectionListener() {
                    @Override
                    public void onUp() {
                        Gdx.app.log("Swipped", "Up");
                        // Only acts while paused at a level-up: the game is still running and
                        // render() has cleared levelRunning.
                        if(gamePlayed && !levelRunning){
                            continuePlay.setText("");
                            playAgain.setText("");
                            scoreLabel.setText("");
                            levelUpLabel.setText("");

                            theta = 300;
                            // Time spent paused earns no point.
                            timeState = 0f;
                            // Each level starts 0.002 faster than the last: after the first
                            // level-up speed restarts at 0.007, after the second at 0.009.
                            speed = initialSpeed + 0.002f;
                            initialSpeed += 0.002f;
                            level++;
                            levelRunning = true;
                            Gdx.graphics.requestRendering();
                            Gdx.graphics.setContinuousRendering(true);
                        }
                    }
                    @Override
                    public void onRight() {
                        // Restart only after a game over; resets score, speed, level and the
                        // tap-hint timer so render() begins a fresh run on the next frame.
                        if(!gamePlayed) {
                            highest.setText("");
                            highestScoreLabel.setText("");
                            playAgain.setText("");
                            scoreLabel.setText("");
                            gamePlayed = true;
                            theta = 300;
                            speed = 0.005f;
                            initialSpeed = 0.005f;
                            score = 1;
                            timeState = 0f;
                            elapsed = 0;
                            level = 1;
                            // After a restart the first level-up comes at score 15, then 50, 85
                            // and so on, since each level-up adds 35.
                            nextLevelScore = 15;
                            Gdx.graphics.setContinuousRendering(true);
                        }
                    }
                    @Override
                    public void onLeft() {

                    }
                    @Override
                    public void onDown() {

                    }
                }));
    }

    @Override
    public void render() {
        batch.begin();
        elapsed += Gdx.graphics.getDeltaTime();
        batch.draw(background, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.draw(middle, centerx - 300, centery - 300, 600, 600);
        alwaysShowHighestScore.setText("Highest Score: "+prefs.getInteger
                ("highest"));
        // highestScore is reloaded from Preferences every frame, so the game-over check always
        // compares against the stored value.
        highestScore = prefs.getInteger("highest");
        alwaysShowHighestScore.setPosition(50, Gdx
                .graphics.getHeight() - 150);
        // Re-adding the same actor each frame does not duplicate it, because scene2d first removes
        // an actor from its current parent.
        stage.addActor(alwaysShowHighestScore);

        // The tap hint shows only during the first 10 seconds since launch or the last restart.
        if(elapsed < 10 && gamePlayed) {
            batch.draw(tap, centerx - (tap.getWidth() / 3),
                    centery - (Gdx.graphics.getHeight() / 3), 300, 300);
        }

        // timeState keeps growing while paused or after a game over, but only the running branch
        // below turns it into points.
        timeState += Gdx.graphics.getDeltaTime();
        playAgain.setText("Level");
        playAgain.setPosition(centerx - playAgain.getPrefWidth() / 2, centery + 40);
        stage.addActor(playAgain);
        levelNo.setText(Integer.toString(level));
        levelNo.setPosition(centerx - levelNo.getPrefWidth() / 2, centery - playAgain
                .getPrefHeight() + 40);
        stage.addActor(levelNo);
        if (gamePlayed) {
            levelUpLabel.setText("Next Level At: " + nextLevelScore);
            levelUpLabel.setPosition(centerx - levelUpLabel.getPrefWidth
                    () / 2, centery + centery / 2 + 50);
            stage.addActor(levelUpLabel);
        }
        scoreLabel.setText(String.valueOf(score));
        scoreLabel.setSize(100, 100);

        scoreLabel.setPosition(centerx - scoreLabel.getPrefWidth() / 2 - 30,
                100);
        stage.addActor(scoreLabel);

        if (gamePlayed && levelRunning) {
            // Turns each full second of play into one point; resetting to 0 rather than
            // subtracting 1 drops the leftover fraction.
            if (timeState >= 1) {
                timeState = 0;
                score = score + 1;
            }
            // Only two ball textures exist, so a tap flips ballColor between 0 and 1.
            if (Gdx.input.justTouched() && !isOverLapped) {
                if (ballColor == 0) {
                    ballColor = 1;
                } else {
                    ballColor = 0;
                }
            }

            // The ball's lower-left corner is offset from the orbit point by its texture width
            // plus 20, so the quadrant tests below flip when r*cos(theta) passes that offset, not
            // when it passes zero.
            x = centerx - ball[ballColor].getWidth() - 20 + (float) (r * Math.cos(theta));
            y = centery - ball[ballColor].getWidth() - 20 + (float) (r * Math.sin(theta));

            // Four fixed block spots around the central circle: index 0 right, 1 bottom, 2 left, 3
            // top, matching the quadrant indices chosen below.
            float rightBlock_x = (centerx + 300);
            float rightBlock_y = (centery - block[blockColor].getWidth() * 2);
            blockPosition_x[0] = rightBlock_x;
            blockPosition_y[0] = rightBlock_y;

            float bottomBlock_x = (centerx - block[blockColor].getWidth() * 2);
            float bottomBlock_y = (centery - 400);
            blockPosition_x[1] = bottomBlock_x;
            blockPosition_y[1] = bottomBlock_y;

            float leftBlock_x = (centerx - 400);
            float leftBlock_y = (centery - block[blockColor].getWidth() * 2);
            blockPosition_x[2] = leftBlock_x;
            blockPosition_y[2] = leftBlock_y;

            float topBlock_x = (centerx - block[blockColor].getWidth() * 2);
            float topBlock_y = centery + 300;
            blockPosition_x[3] = topBlock_x;
            blockPosition_y[3] = topBlock_y;

            // Quadrants go upper-right 0, lower-right 1, lower-left 2, upper-left 3; on an exact
            // tie with a centre line no test matches and block_index keeps its old value.
            if (x > centerx && y > centery) {
                block_index = 0;
            }
            if (x > centerx && y < centery) {
                block_index = 1;
            }

            if (x < centerx && y < centery) {
                block_index = 2;
            }
            if (x < centerx && y > centery) {
                block_index = 3;
            }

            if (prev != block_index) {
                // Math.random()*10 lies in [0,10), and the cast of its remainder by 2 gives 0 or
                // 1, so each new quadrant gets either block at random.
                blockColor = (int) ((Math.random() * 10) % 2);
            }
            prev = block_index;
            batch.draw(block[blockColor], blockPosition_x[block_index], blockPosition_y[block_index],
                    100, 100);
            blockSquare.set(blockPosition_x[block_index], blockPosition_y[block_index], 100, 100);
            speed = speed + 0.00001f;
            // Decreasing theta moves the ball clockwise on screen, and the step grows each frame:
            // at start theta falls by 0.001 + 0.00501 = 0.00601 radians.
            theta = theta - 0.001f - speed;
            batch.draw(ball[ballColor], x, y, 100, 100);
            // The circle's centre and radius match the 100x100 ball sprite drawn just above,
            // whatever the texture's own size.
            ballCircle.set(x + 50, y + 50, 50);
            if (Intersector.overlaps(ballCircle, blockSquare)) {
                isOverLapped = true;
            } else {
                isOverLapped = false;
            }
            // The game ends when the ball overlaps the block and both use the same index; ball[0]
            // is loaded from red.png while block[0] is loaded from green_block.png.
            if (Intersector.overlaps(ballCircle, blockSquare) && ballColor == blockColor) {
                Gdx.app.log("Collision with block::", Integer.toString(block_index));
                gamePlayed = false;
                if (!gamePlayed) {
                    // Only a score above the stored best is written to Preferences and flushed, so
                    // it survives a restart of the app.
                    if (score > highestScore) {
                        highestScore = score;
                        highestScoreLabel.setText("New Highest Score");
                        highestScoreLabel.setPosition(Gdx.graphics.getWidth() / 2 - highestScoreLabel
                                .getPrefWidth() / 2, Gdx.graphics.getHeight() - Gdx
                                .graphics.getHeight() / 6);
                        stage.addActor(highestScoreLabel);
                        levelUpLabel.setText("");
                        levelUpLabel.setPosition(centerx - levelUpLabel.getPrefWidth
                                () / 2, centery + centery / 2 + 50);
                        stage.addActor(levelUpLabel);
                        highest.setText(Integer.toString(highestScore));
                        highest.setPosition(Gdx.graphics.getWidth() / 2 - highest.getPrefWidth
                                () / 2, Gdx.graphics.getHeight() - Gdx.graphics.getHeight() / 4);
                        stage.addActor(highest);
                        prefs.putInteger("highest", highestScore);
                        prefs.flush();

                    }
                    playAgain.setText("Play Again");
                    playAgain.setPosition(centerx - playAgain.getPrefWidth() / 2, centery);
                    stage.addActor(playAgain);
                    batch.draw(slide, centerx - (slide.getWidth() / 3), centery - (Gdx.graphics.getHeight()
                            / 3), 550, 300);
                }
            }
        }
        // Keeps the swipe-right hint on screen on every frame after the game over, since the
        // collision branch above runs only on the frame of the hit.
        if (!gamePlayed) {
            batch.draw(slide, centerx - (slide.getWidth() / 3), centery - (Gdx.graphics.getHeight()
                    / 3), 550, 300);
        }
        // Level-up check: score hits a multiple of nextLevelScore while running. Clearing levelRunning
        // stops movement and stops this branch from firing again before the swipe up.
        if (score % nextLevelScore == 0 && levelRunning) {
            levelNo.setText(Integer.toString(level));
            continuePlay.setText("Swipe Up To Continue");
            continuePlay.setPosition(centerx - continuePlay.getPrefWidth() /
                    2, centery - (3 * centery / 5));
            stage.addActor(continuePlay);
            // Raising the target by 35 means the next level-up comes 35 points later: 35, then 70,
            // then 105.
            nextLevelScore = nextLevelScore + 35;
            levelUpLabel.setText("Level Up");
            levelUpLabel.setPosition(centerx - levelUpLabel.getPrefWidth() / 2, centery + centery / 2 + 50);
            stage.addActor(levelUpLabel);
            levelRunning = false;
            levelNo.setText(Integer.toString(level));
            // With continuous rendering off, frames are drawn only on input or requestRendering,
            // which freezes the ball until the swipe up turns it back on.
            Gdx.graphics.setContinuousRendering(false);
        }

        batch.end();
        shapeRenderer.end();
        // The Stage is acted and drawn after the batch ends, so the labels are painted over the
        // sprites.
        stage.act();
        stage.draw();
    }

    @Override
    public void dispose() {
        batch.dispose();
        // Since ballColor is always 0 or 1, these two calls together dispose both ball textures.
        ball[ballColor].dispose();
        batch2.dispose();
        ball[1 - ballColor].dispose();
        block[0].dispose();
        block[1].dispose();
        background.dispose();
        middle.dispose();
        slide.dispose();
        tap.dispose();
        shapeRenderer.dispose();
        stage.dispose();
        labelStyle.font.dispose();
        labelStyle2.font.dispose();
        labelStyle3.font.dispose();
    }
}
