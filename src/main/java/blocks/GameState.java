/*
 * Tracks one game's score, cleared-line counts by size, level, placed pieces and play time, and
 * draws the level, line count, score and best score with a bitmap font. addClearedLines and
 * addPieceScore change the counters and set the dirty flag, and paint clears it, so callers can
 * use isDirty to skip redraws. paint rebuilds a number's text only when the live value differs
 * from the one last drawn. The score is drawn in highColor when it beats the top score read at
 * construction, or when the score store says it qualifies.
 */
package blocks;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;
import unnamed.RenderedText;

final class GameState
{
    private int score = 0;
    /**
     * The shown* fields and their texts cache what paint last drew; they start equal to the live
     * values, so the first paint needs no conversion.
     */
    private int shownScore = 0;
    private String scoreText = "0";
    private int lines = 0;
    private int singles = 0;
    private int doubles = 0;
    private int triples = 0;
    private int tetrises = 0;
    private int shownLines = 0;
    private String linesText = "0";
    private int level = 1;
    private int shownLevel = 1;
    private String levelText = "1";
    private int playTime = 0;
    private int pieces = 0;
    private final Highscores scoreStore;
    /**
     * Read once in the constructor and never refreshed during the game.
     */
    private int highScore;
    private boolean dirty;
    private final BitmapFont scoreFont;
    /**
     * The same Integer object is registered with the font in the constructor and passed to render
     * for highlighted text.
     */
    private final Integer highColor = new Integer(0xFFFF0000);

    GameState(BlocksMIDlet midlet)
    {
        scoreStore = midlet.getHighscores();
        highScore = scoreStore.getTopScore();
        scoreFont = BitmapFont.load("scorenum");
        // The colour is registered here, before any paint call renders with it.
        scoreFont.addColor(highColor);
        dirty = true;
    }

    final void addClearedLines(int count)
    {
        // Points scale with the level: 12, 30, 90 or 360 per level for one to four lines, so a
        // double at level 3 gives 90. Any other count adds no points but is still added to lines
        // below.
        switch (count)
        {
            case 1:
                score += level * 12;
                singles++;
                break;
            case 2:
                score += level * 30;
                doubles++;
                break;
            case 3:
                score += level * 90;
                triples++;
                break;
            case 4:
                score += level * 360;
                tetrises++;
                break;
            default:
                break;
        }
        lines += count;
        // The level is recomputed after the points are added, so the clear that crosses a
        // threshold scores at the old level: at 9 lines and level 1, a single gives 12 points, and
        // then the level becomes 2.
        level = lines / 10 + 1;
        dirty = true;
    }

    final void addPieceScore()
    {
        // Each placed piece is worth the current level in points.
        score += level;
        pieces++;
        dirty = true;
    }

    final int getScore()
    {
        return score;
    }

    final int getLevel()
    {
        return level;
    }

    final int getLines()
    {
        return lines;
    }

    final int getSingles()
    {
        return singles;
    }

    final int getDoubles()
    {
        return doubles;
    }

    final int getTriples()
    {
        return triples;
    }

    final int getTetrises()
    {
        return tetrises;
    }

    final int getPieces()
    {
        return pieces;
    }

    final boolean isDirty()
    {
        return dirty;
    }

    final void paint(Graphics g)
    {
        RenderedText t;

        if (score != shownScore)
        {
            shownScore = score;
            scoreText = Integer.toString(score);
        }
        if (level != shownLevel)
        {
            shownLevel = level;
            levelText = Integer.toString(level);
        }
        if (lines != shownLines)
        {
            shownLines = lines;
            linesText = Integer.toString(lines);
        }
        // Each value is drawn at x 26 and centred vertically on a fixed row (123, 189, 57) by
        // subtracting half its rendered height.
        t = scoreFont.render(levelText, null);
        t.layout();
        t.draw(26, 123 - t.getHeight() / 2, g);
        t = scoreFont.render(linesText, null);
        t.layout();
        t.draw(26, 189 - t.getHeight() / 2, g);
        // While the live score exceeds the stored top score, the same highlighted text is drawn in
        // both slots, so the best-score slot follows the current score.
        if (score > highScore)
        {
            t = scoreFont.render(scoreText, highColor);
            t.layout();
            t.draw(26, 57 - t.getHeight() / 2, g);
            t.draw(214, 57 - t.getHeight() / 2, g);
        }
        else
        {
            // Otherwise the score is highlighted only if the store accepts it for the table, and
            // the stored top score is converted and drawn at x 214 on every paint.
            if (scoreStore.qualifies(this))
                t = scoreFont.render(scoreText, highColor);
            else
                t = scoreFont.render(scoreText, null);
            t.layout();
            t.draw(26, 57 - t.getHeight() / 2, g);
            t = scoreFont.render(Integer.toString(highScore), null);
            t.layout();
            t.draw(214, 57 - t.getHeight() / 2, g);
        }
        dirty = false;
    }

    final int getPlayTime()
    {
        return playTime;
    }

    /**
     * Play time is set only from outside; nothing in this class advances it.
     */
    final void setPlayTime(int playTime)
    {
        this.playTime = playTime;
    }
}
