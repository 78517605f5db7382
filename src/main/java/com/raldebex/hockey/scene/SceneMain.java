/*
 * Runs the main stage scene of a ball-and-bar game as a small state machine. The field sub points
 * at one of six inner SceneSub states, and action and render forward to it after scrolling the
 * background and servicing any pending BGM change. Stage contents come from MapManager:
 * initStageObject empties the inherited drawable lists, rebuilds the HUD boards and the player
 * Bar, and creates each map object by reflection. SceneSubPre slides the stage in, SceneSubPlay
 * resolves collisions and decides clear or game over, SceneSubScore animates the bonus tally and
 * persists progress through updateInformation, and SceneSubEnd clears the field before the next
 * stage is built. Progress is kept in MainStore, written inside beginUpdate/commitUpdate pairs.
 */
package com.raldebex.hockey.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.raldebex.hockey.R;
import com.raldebex.hockey.drawable.Drawable;
import com.raldebex.hockey.drawable.effect.Destroy;
import com.raldebex.hockey.drawable.effect.Effect;
import com.raldebex.hockey.drawable.enemy.BlockBase;
import com.raldebex.hockey.drawable.enemy.Enemy;
import com.raldebex.hockey.drawable.enemy.EnemyWithoutTarget;
import com.raldebex.hockey.drawable.enemy.ball.EnemyBall;
import com.raldebex.hockey.drawable.object.ComboBoard;
import com.raldebex.hockey.drawable.object.LifeBoard;
import com.raldebex.hockey.drawable.object.Obj;
import com.raldebex.hockey.drawable.object.ScoreBoard;
import com.raldebex.hockey.drawable.object.SpecialAttackBoard;
import com.raldebex.hockey.drawable.object.StaffRoll;
import com.raldebex.hockey.drawable.object.StageBoard;
import com.raldebex.hockey.drawable.object.TimeBoard;
import com.raldebex.hockey.drawable.player.Bar;
import com.raldebex.hockey.drawable.player.Player;
import com.raldebex.hockey.drawable.player.ball.Ball;
import com.raldebex.hockey.drawable.player.ball.PlayerBall;
import com.raldebex.hockey.drawable.player.ball.ShotBall;
import com.raldebex.hockey.exception.AppException;
import com.raldebex.hockey.exception.MapParseException;
import com.raldebex.hockey.map.MapManager;
import com.raldebex.hockey.store.MainStore;
import com.raldebex.hockey.store.OptionStore;
import com.raldebex.hockey.util.BgmManager;
import com.raldebex.hockey.util.Constants;
import com.raldebex.hockey.util.ImageManager;
import com.raldebex.hockey.util.ReflectHelper;
import com.raldebex.hockey.util.Util;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the stage data the SceneSub states share: the map list and current map, the HUD boards,
 * the background scroll state and the pending BGM request.
 */
public class SceneMain extends Scene
{
    /**
     * All stage definitions loaded by initMap; updateInformation finds the next stage by position
     * in this list.
     */
    protected MapManager.MapInfoList maps;
    /**
     * Stage being played; updateInformation replaces it after a clear, so the initStageObject(map)
     * call in SceneSubEnd builds the following stage.
     */
    protected MapManager.MapInfo map;
    SceneSubPre subPre;
    SceneSubPlay subPlay;
    SceneSubEnding subEnding;
    SceneSubEnd subEnd;
    SceneSubScore subScore;
    SceneSubGameover subGameover;
    /**
     * Current state. Each transition assigns it and then calls init on the new state.
     */
    SceneSub sub;

    /**
     * HUD boards recreated by initStageObject for every stage; objTime's isDead ends a life in
     * SceneSubPlay, and objCombo sits in the top layer rather than in objects.
     */
    protected StageBoard objStage = null;
    protected LifeBoard objLife = null;
    protected ScoreBoard objScore = null;
    protected TimeBoard objTime = null;
    protected ComboBoard objCombo = null;

    /**
     * Per-frame change of bgImageCurY; starts at the normal speed, and SceneSubEnding switches it
     * to bgImageCurYIncForEnd, four times as fast.
     */
    protected float bgImageCurYInc = -0.25f;
    protected float bgImageCurYIncForNormal = -0.25f;
    protected float bgImageCurYIncForEnd = -1.0f;
    /**
     * Loaded at screen width and twice the screen height, so a screen-sized window can slide over
     * it.
     */
    protected Bitmap bgImage;
    /**
     * Top row of the source window into bgImage; it falls from screen height toward 0 and then
     * wraps back (see action).
     */
    protected float bgImageCurY;
    protected Paint bgPaint;
    protected Rect bgSrc = new Rect();
    protected RectF bgDes = new RectF();
    /**
     * Pending BGM request written by changeBgm and consumed by playBgm; 0 means nothing is
     * pending. A non-zero nextBgmResId2 asks for a two-track play, and nextBgmResIdLoop applies
     * only to the single-track call.
     */
    private int nextBgmResId = 0;
    private int nextBgmResId2 = 0;
    private boolean nextBgmResIdLoop = true;

    /**
     * ReflectHelper instance used by the states for every collision test through adjustAdjoin.
     */
    protected ReflectHelper rh;

    /**
     * Creates the six states once; they are reused across stages and reset by their init methods.
     */
    public SceneMain(SceneManager sceneManager)
    {
        super(sceneManager);

        rh = ReflectHelper.getInstance(sceneManager.getContext());

        bgPaint = new Paint();

        subPre = new SceneSubPre();
        subPlay = new SceneSubPlay();
        subEnding = new SceneSubEnding();
        subEnd = new SceneSubEnd();
        subScore = new SceneSubScore();
        subGameover = new SceneSubGameover();

        RectF screenRect = sceneManager.getScreenRect();
        ImageManager im = sceneManager.getImageManager();
        bgImage = im.getImage(R.drawable.bg, (int)screenRect.width(), (int)screenRect.height() * 2);
        // Starting at screen height shows the lower half of the double-height image first.
        bgImageCurY = screenRect.height();
    }

    /**
     * True when the stored save-characters string splits on commas into at least 5 entries, e.g.
     * five comma-separated entries give length 5. Decides whether the map at index 50 is played
     * and which ending BGM is queued.
     */
    public boolean isTrueEnding()
    {
        MainStore ms = MainStore.getInstance(getSceneManager().getContext());
        String[] saveCharacters = ms.getSaveCharacters().split(",");

        return (saveCharacters != null && saveCharacters.length >= 5);
    }

    /**
     * Loads the maps, picks the stored stage, builds it and starts in SceneSubPre. When maps.get
     * finds nothing for the stored stage, the first map is used.
     */
    public void init() throws AppException
    {
        MainStore ms = MainStore.getInstance(this.getSceneManager().getContext());

        initMap();

        // Rejects an empty list before any lookup, because the fallback maps.get(0) below needs at
        // least one entry.
        if(maps.size() <= 0)
        {
            throw new MapParseException();
        }

        map = maps.get(ms.getStage());
        if(map == null)
        {
            map = maps.get(0);
        }

        initStageObject(map);

        sub = subPre;
        sub.init();
    }

    /**
     * I/O failures from MapManager.loadMap are rethrown as MapParseException, so callers see one
     * failure type for map loading.
     */
    private void initMap() throws MapParseException
    {
        MapManager m;
        m = MapManager.getInstance();

        try
        {
            maps = m.loadMap(this.getSceneManager().getContext());
        }
        catch (IOException e)
        {
            throw new MapParseException(e);
        }
    }

    /**
     * Instantiates the class named by the map object's id through Class.forName; that class needs
     * a public constructor taking Scene, and this scene is passed to it. Every reflection failure
     * is wrapped in AppException, which this method throws without a throws clause, so
     * AppException is unchecked.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Drawable createDrawable(MapManager.MapInfoObj mapObj)
    {
        String id = mapObj.getId();

        Class clazz;
        Drawable ret;
        try
        {
            clazz = Class.forName(id);
        }
        catch (ClassNotFoundException e1)
        {
            throw new AppException(e1);
        }

        try
        {
            Constructor constructor = clazz.getConstructor(Scene.class);
            try
            {
                ret = (Drawable)constructor.newInstance(this);
                // A new RectF is built from the map rectangle's values, with right and bottom
                // derived, e.g. left 10 and width 40 give right 50.
                RectF r = new RectF(mapObj.getRect().left, mapObj.getRect().top, mapObj.getRect().left + mapObj.getRect().width(), mapObj.getRect().top + mapObj.getRect().height());
                ret.setRect(r);

                // Properties are applied after setRect, so a setter runs on a drawable that
                // already has its position.
                createDrawableForPropertySet(mapObj, ret);

                return ret;
            }
            catch (IllegalArgumentException e2)
            {
                throw new AppException(e2);
            }
            catch (InstantiationException e2)
            {
                throw new AppException(e2);
            }
            catch (IllegalAccessException e2)
            {
                throw new AppException(e2);
            }
            catch (InvocationTargetException e2)
            {
                throw new AppException(e2);
            }
            catch (ClassCastException e2)
            {
                throw new AppException(e2);
            }
        }
        catch (NoSuchMethodException e1)
        {
            throw new AppException(e1);
        }

    }

    /**
     * Turns each non-empty map property into a public setter call: key "speed" becomes setSpeed.
     * Parameter types are tried in the order String, boolean, byte, short, int, long, float,
     * double, and the first setter found is invoked with the value converted to that type. A
     * property with no matching setter is skipped silently. setterName and val keep the last
     * attempted pair, so the wrapped AppException names the property that failed.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void createDrawableForPropertySet(MapManager.MapInfoObj mapObj, Drawable ret)
    {
        Class clazz = ret.getClass();
        String setterName = "";
        String val = "";
        try
        {
            Method m = null;
            for(Map.Entry<String, String> prop : mapObj.getProps().entrySet())
            {
                // Empty or null values are skipped, leaving whatever value the drawable already
                // holds.
                if(TextUtils.isEmpty(prop.getValue()))
                {
                    continue;
                }

                // A fixed locale keeps the first-letter uppercasing independent of the device's
                // default locale.
                setterName = "set"
                        + prop.getKey().substring(0, 1).toUpperCase(Locale.JAPANESE)
                        + prop.getKey().substring(1);
                val = prop.getValue();

                try
                {
                    m = clazz.getMethod(setterName, String.class);
                    m.invoke(ret, val);
                }
                catch (NoSuchMethodException e1)
                {
                    try
                    {
                        m = clazz.getMethod(setterName, boolean.class);
                        // Boolean.valueOf yields true only for "true" in any letter case; any
                        // other text becomes false.
                        m.invoke(ret, Boolean.valueOf(val));
                    }
                    catch (NoSuchMethodException e2)
                    {
                        try
                        {
                            m = clazz.getMethod(setterName, byte.class);
                            m.invoke(ret, Util.parseByteSafely(val));
                        }
                        catch (NoSuchMethodException e3)
                        {
                            try
                            {
                                m = clazz.getMethod(setterName, short.class);
                                m.invoke(ret, Util.parseShortSafely(val));
                            }
                            catch (NoSuchMethodException e4)
                            {
                                try
                                {
                                    m = clazz.getMethod(setterName, int.class);
                                    // If a parse helper returns null for a primitive parameter,
                                    // invoke throws IllegalArgumentException, which is wrapped
                                    // below together with the property name and value.
                                    m.invoke(ret, Util.parseIntegerSafely(val));
                                }
                                catch (NoSuchMethodException e5)
                                {
                                    try
                                    {
                                        m = clazz.getMethod(setterName, long.class);
                                        m.invoke(ret, Util.parseLongSafely(val));
                                    }
                                    catch (NoSuchMethodException e6)
                                    {
                                        try
                                        {
                                            m = clazz.getMethod(setterName, float.class);
                                            m.invoke(ret, Util.parseFloatSafely(val));
                                        }
                                        catch (NoSuchMethodException e7)
                                        {
                                            try
                                            {
                                                m = clazz.getMethod(setterName, double.class);
                                                m.invoke(ret, Util.parseDoubleSafely(val));
                                            }
                                            catch (NoSuchMethodException e8)
                                            {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (IllegalAccessException e)
        {
            throw new AppException("prop name : " + setterName + ", value : " + val, e);
        }
        catch (IllegalArgumentException e)
        {
            throw new AppException("prop name : " + setterName + ", value : " + val, e);
        }
        catch (InvocationTargetException e)
        {
            // An exception thrown inside the setter itself arrives here wrapped in
            // InvocationTargetException.
            throw new AppException("prop name : " + setterName + ", value : " + val, e);
        }
    }

    /**
     * Rebuilds a stage from a map. It closes any message box, empties every inherited drawable
     * list, creates fresh HUD boards seeded from MainStore (life, score, high score, character)
     * and a new player Bar, then sorts the map's drawables into lists. It is called from init and
     * from SceneSubEnd, so nothing from the previous stage stays in the lists.
     */
    private void initStageObject(MapManager.MapInfo m)
    {
        MainStore ms = MainStore.getInstance(this.getSceneManager().getContext());

        showingMessageBox = false;
        showingMessageBoxDrawable = null;

        effectObjects.clear();
        objects.clear();
        objectsOuter.clear();
        objectsTop.clear();
        enemies.clear();
        enemiesBall.clear();
        balls.clear();
        players.clear();

        player = null;

        objScore = new ScoreBoard(this);
        objLife = new LifeBoard(this);
        objStage = new StageBoard(this);
        objTime = new TimeBoard(this);
        objCombo = new ComboBoard(this);

        objStage.setStageName(m.getStageName());
        objLife.setLifeCur(ms.getLife());
        objScore.setScore(ms.getScore());
        objScore.setHighscore(ms.getHighScore());

        // The HUD boards go into objects, which SceneSubEnding empties and SceneSubEnd marks with
        // setStatus.
        objects.add(objScore);
        objects.add(objLife);
        objects.add(objStage);
        objects.add(objTime);

        objectsTop.add(objCombo);

        // 必殺技アイコン（ライフボードの右）
        SpecialAttackBoard objSpecialAttack = new SpecialAttackBoard(this, objLife);
        objSpecialAttack.setSpecialAttackType(ms.getCharacter());
        objects.add(objSpecialAttack);

        player = new Bar(this);
        player.setLife(ms.getLife());
        // Registers the life board as a life-change listener on the player, so later life changes
        // can be reported to the HUD.
        player.addLifeChangeListener(objLife);
        players.add(player);

        List<MapManager.MapInfoObj> mapObjs = m.getObjs();
        // Each map object goes into the first list whose type it matches, so the order of these
        // checks matters. An EnemyWithoutTarget goes to objectsOuter even if it is also an Enemy,
        // and a drawable that matches none of the types is created but not kept.
        for(MapManager.MapInfoObj mapObj : mapObjs)
        {
            Drawable d = createDrawable(mapObj);
            if(d instanceof EnemyWithoutTarget)
            {
                objectsOuter.add(d);
            }
            else if(d instanceof Enemy)
            {
                enemies.add(d);
            }
            else if(d instanceof EnemyBall)
            {
                enemiesBall.add(d);
            }
            else if(d instanceof Effect)
            {
                effectObjects.add(d);
            }
            else if(d instanceof Obj)
            {
                objects.add(d);
            }
            else if(d instanceof PlayerBall)
            {
                balls.add(d);
            }
            else if(d instanceof Player)
            {
                players.add(d);
            }
        }

        // The control ball is added after initAllDrawable has run over the map's drawables.
        initAllDrawable();addNewControlBall();
    }

    /**
     * Adds a Ball bound to the player and switched to free-infinity mode; used when a stage is
     * built and when a ball is lost while lives remain.
     */
    public void addNewControlBall()
    {
        Ball b = new Ball(this, player);
        b.changeModeFreeInfinity(player);
        balls.add(b);
    }

    /**
     * Moves the background window by bgImageCurYInc each call, e.g. screen height 800 at -0.25
     * takes 3200 calls to reach 0, where it jumps back to 800. The BGM request is serviced before
     * the current state acts.
     */
    @Override
    public void action()
    {
        SceneManager m = this.getSceneManager();
        RectF screenRect = m.getScreenRect();

        bgImageCurY += bgImageCurYInc;
        if(bgImageCurY <= 0)
        {
            bgImageCurY = screenRect.height();
        }

        // playBgm runs before sub.action, so a request queued by a state's init during this call
        // is picked up on a later call.
        playBgm();

        sub.action();
    }

    @Override
    public void render()
    {
        sub.render();
    }

    /**
     * Copies the screen-sized slice of bgImage that starts at row bgImageCurY onto the whole
     * screen. Because it covers everything, states call it before drawing their drawables.
     */
    public void clearBackground(Canvas c)
    {
        RectF screenRect = m.getScreenRect();

        bgSrc.set(0, (int)bgImageCurY, (int)screenRect.width(), (int)bgImageCurY + (int)screenRect.height());
        bgDes.set(0, 0, screenRect.width(), screenRect.height());

        c.drawBitmap(bgImage, bgSrc, bgDes, bgPaint);
    }

    /**
     * 状態を保存する
     * @param score スコア
     * @param life 自機の残数
     */
    private boolean updateInformation(int score, int life)
    {
        // Saves the cleared stage's result in one MainStore update: the score, a new high score
        // when beaten, the next stage or the repeat reset, and the no-life-lost streak. Returns
        // true only when the streak earns an extra life. It also moves map to the next stage,
        // which SceneSubEnd then builds.
        boolean ret = false;

        MainStore ms = MainStore.getInstance(this.getSceneManager().getContext());
        ms.beginUpdate();

        ms.setScore(score);

        int highscore = ms.getHighScore();

        if (highscore < score)
        {
            highscore = score;
            ms.setHighScore(highscore);
        }

        // The next stage is found by position: index 50 is skipped unless isTrueEnding holds, so
        // from index 49 a normal run goes to 51.
        int stageNum = maps.getIndex(map);

        // 次のマップ(ステージ)を取得
        stageNum++;
        if (stageNum == 50 && !isTrueEnding())
        {
            stageNum++;
        }
        MapManager.MapInfo mapNext = maps.get(stageNum);

        // リピート有効フラグ確認
        if (!ms.isRepeat())
        {
            // Without repeat, progress advances only when a next map exists; otherwise map and the
            // stored stage stay unchanged. With repeat, initForRepeatContinue receives the current
            // map instead.
            if (mapNext != null)
            {
                map = mapNext;
                ms.setStage(mapNext.getName());
                ms.setStageName(mapNext.getStageName());
                // Life is saved as passed in; a 1UP below overwrites it with the raised value.
                ms.setLife(life);
            }

        } else
        {
            // リピートの場合
            ms.initForRepeatContinue(this.m.getContext(), map);
        }

        // 残機回復
        if(ms.getLifeWhenStageStart() <= this.player.getLifeCur())
        {
            // Counts clears in which the player's life did not drop below its value at stage
            // start. When the count reaches Constants.NO_LOST_LIFE_CLEAR_COUNT_1UP, the player
            // gains one life and the count restarts at 0. A clear that lost a life leaves the
            // count unchanged here.
            int clearCnt = ms.getNoLostLifeClearCount();
            clearCnt++;
            ms.setNoLostLifeClearCount(clearCnt);
            if(clearCnt >= Constants.NO_LOST_LIFE_CLEAR_COUNT_1UP)
            {
                this.player.setLifeCur(this.player.getLifeCur() + 1);
                ms.setLife(this.player.getLifeCur());
                ms.setNoLostLifeClearCount(0);
                ret = true;
            }
        }
        // Recorded after any 1UP, so the next stage's comparison starts from the raised life.
        ms.setLifeWhenStageStart(this.player.getLifeCur());

        ms.commitUpdate();

        return ret;
    }

    /**
     * BGM変更
     */
    private void changeBgm()
    {
        // Chooses the next BGM from the stage name. Numeric names map by range to a looping track,
        // and names starting with Constants.STAGE_NAME_ENDING get a non-looping ending track, with
        // two tracks for the true ending. Any other non-numeric name leaves the pending request as
        // it was. This only queues the request; playBgm starts it.
        Integer stageId = Util.parseIntegerSafely(map.getName());
        if (stageId != null)
        {
            if (1 <= stageId && stageId <= 9)
            {
                // 1 - 9 : MaouDamashii / Cyberの6
                nextBgmResId = R.raw.bgm_maoudamashii_cyber06;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else if (stageId == 10)
            {
                // 10 : MaouDamashii / Cyberの10
                nextBgmResId = R.raw.bgm_maoudamashii_cyber10;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else if (11 <= stageId && stageId <= 19)
            {
                // 11 - 19 : MaouDamashii / Cyberの8
                nextBgmResId = R.raw.bgm_maoudamashii_cyber08;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else if (stageId == 20)
            {
                // 20 : MaouDamashii / Cyberの10
                nextBgmResId = R.raw.bgm_maoudamashii_cyber10;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else if (21 <= stageId && stageId <= 29)
            {
                // 21 - 29 : MaouDamashii / Cyberの9
                nextBgmResId = R.raw.bgm_maoudamashii_cyber09;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else if (stageId == 30)
            {
                // 30 : MaouDamashii / Cyberの10
                nextBgmResId = R.raw.bgm_maoudamashii_cyber10;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else if (31 <= stageId && stageId <= 39)
            {
                // 31 - 39 : MaouDamashii / Cyberの7
                nextBgmResId = R.raw.bgm_maoudamashii_cyber07;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else if (stageId == 40)
            {
                // 40 : MaouDamashii / Cyberの10
                nextBgmResId = R.raw.bgm_maoudamashii_cyber10;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else if (41 <= stageId && stageId <= 44)
            {
                // 41 - 44 : MaouDamashii / Cyberの4
                nextBgmResId = R.raw.bgm_maoudamashii_cyber04;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else if (45 <= stageId && stageId <= 49)
            {
                // 45 - 49 : MaouDamashii / Cyberの1
                nextBgmResId = R.raw.bgm_maoudamashii_cyber01;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else if (stageId == 50)
            {
                // 50 : MaouDamashii / Cyberの2
                nextBgmResId = R.raw.bgm_maoudamashii_cyber02;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else if (stageId == 51)
            {
                // 51 : MaouDamashii / Neorockの34
                nextBgmResId = R.raw.bgm_maoudamashii_neorock34;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }
            else
            {
                // それ以外
                nextBgmResId = R.raw.bgm_maoudamashii_cyber09;
                nextBgmResId2 = 0;nextBgmResIdLoop = true;
            }

        } else if (map.getName().startsWith(Constants.STAGE_NAME_ENDING))
        {
            // The true ending queues two tracks through nextBgmResId2, which playBgm routes to the
            // two-argument play.
            if (isTrueEnding())
            {
                nextBgmResId = R.raw.bgm_maoudamashii_neorock27;
                nextBgmResId2 = R.raw.bgm_maoudamashii_piano11;
                nextBgmResIdLoop = false;
            } else
            {
                nextBgmResId = R.raw.bgm_maoudamashii_neorock35;
                nextBgmResId2 = 0;
                nextBgmResIdLoop = false;
            }
        }
    }

    /**
     * BGM再生処理
     */
    private void playBgm()
    {
        // Starts the queued track only when one is queued, it differs from the id BgmManager
        // reports as current, and fadeOutVolume returns true. Because of the && order,
        // fadeOutVolume is not called otherwise. If the queued id equals the current one, the
        // request stays queued.
        BgmManager bm = this.m.getBgmManager();

        // 音楽再生
        if(nextBgmResId > 0
                && bm.getCurrentResId() != nextBgmResId
                && bm.fadeOutVolume())
        {
            if(nextBgmResId > 0 && nextBgmResId2 > 0)
            {
                bm.play(nextBgmResId, nextBgmResId2);
                // Clearing both ids stops the request from firing again on the next call.
                nextBgmResId = 0;
                nextBgmResId2 = 0;

                // 再生開始待ち
                try
                {
                    // Blocks the calling thread for 100 ms; an interruption only ends the wait
                    // early.
                    Thread.sleep(100);
                }
                catch (InterruptedException e1)
                {
                }
            }
            else
            {
                bm.play(nextBgmResId, nextBgmResIdLoop);
                nextBgmResId = 0;
                nextBgmResId2 = 0;

                // 再生開始待ち
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e1)
                {
                }
            }
        }
    }

    /**
     * Only ACTION_DOWN is handled, and every such touch goes to the score state whatever state is
     * active. While the tally waits for input, the touch starts the fade-out; otherwise it sets
     * the skip flag, which SceneSubScore.init clears when the tally starts.
     */
    @Override
    public void onTouchScreen(View v, MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(subScore.scene == SceneSubScore.SCENE_WAIT_BEFOREFADEOUT)
            {
                subScore.readyFadeout();
            }
            else
            {
                subScore.setCalcScoreSkip();
            }
        }
    }

    /**
     * No-op base state; SceneMain.action and render call its action and render through sub, and
     * init runs each time a state becomes current.
     */
    public class SceneSub
    {
        public void init(){}
        public void action(){}
        public void render(){}
    }

    /**
     * Stage intro: for PRE_TIME1 calls the field slides into place, then a PRE_TIME2 pause
     * follows, then control passes to SceneSubEnding for ending maps or to SceneSubPlay otherwise.
     */
    public class SceneSubPre extends SceneSub
    {
        private static final int PRE_TIME1 = 50;
        private static final int PRE_TIME2 = 15;

        private int preTime1;
        private int preTime2;

        public SceneSubPre()
        {
            super();
        }

        public void init()
        {
            // Queues the stage's BGM each time a stage starts; playBgm starts it on a later call.
            changeBgm();

            preTime1 = PRE_TIME1;
            preTime2 = PRE_TIME2;
        }

        public void action()
        {
            SceneManager m = getSceneManager();

            // The check comes before the countdown, so the switch happens on the 65th action call.
            // Fifty calls bring preTime1 to 0 (the 50th also takes preTime2 to 14), 14 more bring
            // preTime2 to 0, and the next call switches. The countdown below still runs once on
            // this object after the switch, but both counters clamp at 0.
            if(preTime1 <= 0 && preTime2 <= 0)
            {
                Canvas c = m.getCanvas();
                c.translate(0, 0);

                if (map.getName().startsWith(Constants.STAGE_NAME_ENDING))
                {
                    sub = subEnding;
                    sub.init();
                }
                else
                {
                    sub = subPlay;
                    sub.init();
                }
            }

            preTime1--;
            if(preTime1 <= 0)
            {
                preTime1 = 0;
                preTime2--;
                if(preTime2 <= 0)
                {
                    preTime2 = 0;
                }
            }
        }

        public void render()
        {
            SceneManager m = getSceneManager();

            RectF screenRect = m.getScreenRect();

            // Drawables are shifted up by distance = preTime1 / PRE_TIME1 × screen height, so they
            // start one screen above and move down into place, e.g. height 800 with preTime1 25
            // gives 400.
            float ratio1 = (float)preTime1 / (float)PRE_TIME1;
            float distance = ratio1 * screenRect.height();

            float ratio2 = (float)preTime2 / (float)PRE_TIME2;
            float fadeAlpha = 255 - ratio2 * 255;

            Canvas c = m.getCanvas();

            // The background is drawn before the translate, so it does not slide with the
            // drawables.
            clearBackground(c);
            c.translate(0, -distance);

            renderAllDrawable();
        }
    }

    /**
     * Main gameplay: runs every drawable, resolves contacts between the lists in a fixed order,
     * tracks kills and combos for the tally, and ends the stage as a clear (no enemies left) or a
     * game over (no life left). After either outcome, drawables keep acting for AFTER_TIME calls
     * before the state changes.
     */
    public class SceneSubPlay extends SceneSub
    {
        private static final int AFTER_TIME = 90;  //ゲームイベント発生後のアニメーションを表示する時間
        private boolean gameover;
        private boolean stageclear;
        private int afterTime;
        private ReflectHelper.AdjustAdjoinInfo hit;
        private int enemyScore;
        /**
         * Calls left in which another kill extends the combo; set to COMBO_VALID_TIME on each kill
         * and counted down at the start of each call while no message box is shown.
         */
        private int comboValidTime = 0;
        private static final int COMBO_VALID_TIME = 70;
        /**
         * maxComboNum is the longest chain and totalComboNum counts every kill;
         * SceneSubScore.calcScore reads both, together with enemyScore.
         */
        private int maxComboNum;
        private int comboNum;
        private int totalComboNum;

        public SceneSubPlay()
        {
            super();
        }

        public void init()
        {
            gameover = false;
            stageclear = false;
            afterTime = AFTER_TIME;
            enemyScore = 0;
            maxComboNum = 0;
            comboNum = 0;
            totalComboNum = 0;

            hit = new ReflectHelper.AdjustAdjoinInfo();

            // A stage entered with no life left goes straight into the game-over countdown.
            if(player.getLifeCur() <= 0)
            {
                gameover = true;
                afterTime = AFTER_TIME;
            }
        }

        public void action()
        {
            SceneManager m = getSceneManager();
            int i;
            int size;

            // While a message box is shown, only its drawable acts, so the combo timer and all
            // collisions pause.
            if(!showingMessageBox)
            {
                comboValidTime--;
                if(comboValidTime <= 0)
                {
                    comboValidTime = 0;
                }

                // すべてのアクションを実行
                removeAllDrawable();
                actionAllDrawable();

                //弾と弾
                size = balls.size();
                // Each pass records the list size first, so drawables appended during the pass are
                // first tested on the next call. ShotBall instances are not tested as movers here,
                // and a ShotBall hit is ignored. For other contacts, the ball is moved to the
                // adjusted position and both sides are told of the hit.
                for(i = 0; i < size; i++)
                {
                    PlayerBall ball = (PlayerBall)balls.get(i);
                    if(ball instanceof ShotBall)
                    {
                        // ショット弾は対象外
                        continue;
                    }
                    // hit is passed back into adjustAdjoin and reassigned from it on every test; a
                    // non-zero getHitPosition marks a contact.
                    hit = rh.adjustAdjoin(ball, balls, m.getScreenRect(), hit);
                    if(hit.getHitPosition() != 0)
                    {
                        if(hit.getHitObj() == null || !(hit.getHitObj() instanceof ShotBall))
                        {
                            ball.getRect().offsetTo(hit.getAdjustPos().x, hit.getAdjustPos().y);
                            ball.hit(hit.getHitObj(), hit);
                            Drawable ball2 = hit.getHitObj();
                            if(ball2 != null)
                            {
                                ball2.hit(ball, hit);
                            }
                        }
                    }
                }

                //弾と敵の弾
                size = balls.size();
                for(i = 0; i < size; i++)
                {
                    PlayerBall ball = (PlayerBall)balls.get(i);
                    // Ball against enemy ball has no position correction; the enemy ball is told
                    // only when the hit object is non-null.
                    hit = rh.adjustAdjoin(ball, enemiesBall, m.getScreenRect(), hit);
                    if(hit.getHitPosition() != 0)
                    {
                        ball.hit(hit.getHitObj(), hit);
                        Drawable ball2 = hit.getHitObj();
                        if(ball2 != null)
                        {
                            ball2.hit(ball, hit);
                        }
                    }
                }

                //弾とプレイヤー
                size = balls.size();
                for(i = 0; i < size; i++)
                {
                    PlayerBall ball = (PlayerBall)balls.get(i);
                    // For ball against player, the player is told first, then the ball.
                    hit = rh.adjustAdjoin(ball, players, m.getScreenRect(), hit);
                    if(hit.getHitPosition() != 0)
                    {
                        Player player = (Player)hit.getHitObj();
                        if(player != null)
                        {
                            player.hit(ball, hit);
                        }
                        ball.hit(hit.getHitObj(), hit);
                    }
                }

                //プレイヤーと敵
                size = players.size();
                for(i = 0; i < size; i++)
                {
                    Player player = (Player)players.get(i);
                    // Here the player is the mover and the enemies are the targets; the enemy
                    // reacts before the player.
                    hit = rh.adjustAdjoin(player, enemies, m.getScreenRect(), hit);
                    if(hit.getHitPosition() != 0)
                    {
                        Enemy enemy = (Enemy)hit.getHitObj();
                        if(enemy != null)
                        {
                            enemy.hit(player, hit);
                        }
                        player.hit(hit.getHitObj(), hit);
                    }
                }

                //プレイヤーと敵の弾
                size = players.size();
                for(i = 0; i < size; i++)
                {
                    Player player = (Player)players.get(i);
                    hit = rh.adjustAdjoin(player, enemiesBall, m.getScreenRect(), hit);
                    if(hit.getHitPosition() != 0)
                    {
                        EnemyBall enemy = (EnemyBall)hit.getHitObj();
                        if(enemy != null)
                        {
                            enemy.hit(player, hit);
                        }
                        player.hit(hit.getHitObj(), hit);
                    }
                }

                //敵と弾
                size = balls.size();
                for(i = 0; i < size; i++)
                {
                    PlayerBall ball = (PlayerBall)balls.get(i);
                    hit = rh.adjustAdjoin(ball, enemies, m.getScreenRect(), hit);
                    if(hit.getHitPosition() != 0)
                    {
                        Enemy enemy = (Enemy)hit.getHitObj();
                        if(enemy != null)
                        {
                            enemy.hit(ball, hit);
                            // A kill counts when the enemy reports isDead right after this hit:
                            // its score is added, and the chain continues only while
                            // comboValidTime is above 0. A kill sets 70, so a kill on any of the
                            // next 69 calls makes comboNum 2, while one 70 or more calls later
                            // restarts at 1.
                            if(enemy.isDead())
                            {
                                enemyScore += enemy.getScore();

                                if(comboValidTime <= 0)
                                {
                                    comboNum = 1;
                                }
                                else
                                {
                                    comboNum++;
                                }
                                totalComboNum++;

                                comboValidTime = COMBO_VALID_TIME;
                                if(comboNum > maxComboNum)
                                {
                                    maxComboNum = comboNum;
                                }

                                objCombo.setComboNum(comboNum);
                            }
                        }
                        ball.hit(hit.getHitObj(), hit);
                    }
                }

                //弾と外部オブジェクト
                size = balls.size();
                for(i = 0; i < size; i++)
                {
                    PlayerBall ball = (PlayerBall)balls.get(i);
                    // Outer objects push the ball to the adjusted position, as ball-to-ball
                    // contacts do.
                    hit = rh.adjustAdjoin(ball, objectsOuter, m.getScreenRect(), hit);
                    if(hit.getHitPosition() != 0)
                    {
                        ball.getRect().offsetTo(hit.getAdjustPos().x, hit.getAdjustPos().y);
                        Drawable d = hit.getHitObj();
                        if(d != null)
                        {
                            d.hit(ball, hit);
                        }
                        ball.hit(hit.getHitObj(), hit);
                    }
                }

                // The clear is checked before life loss, so on a call that empties the enemies the
                // ball-loss branch below is skipped.
                size = enemies.size();
                if(!stageclear && !gameover && size <= 0)
                {
                    // ステージクリアしたらイベント発生
                    stageclear = true;
                    afterTime = AFTER_TIME;
                }

                // A life is lost when no ball remains or the time board is dead; a time-out sets
                // life to 0, which leads to game over just below. The new life is written to
                // MainStore immediately.
                if(!gameover && !stageclear && (balls.size() <= 0 || objTime.isDead()))
                {
                    // 残機を減らす（時間切れの場合は0）
                    if(objTime.isDead())
                    {
                        player.setLifeCur(0);
                    }
                    else
                    {
                        player.setLifeCur(player.getLifeCur() - 1);
                    }
                    MainStore ms = MainStore.getInstance(m.getContext());
                    ms.beginUpdate();
                    ms.setLife(player.getLifeCur());
                    ms.commitUpdate();

                    // 残機が無ければゲームオーバー、あれば新しい弾で復帰
                    if(player.getLifeCur() <= 0)
                    {
                        gameover = true;
                        afterTime = AFTER_TIME;
                    }
                    else
                    {
                        addNewControlBall();
                    }
                }

                // The state switches on the 90th call counting the one that set the flag, after
                // each drawable gets its final call with the game-over type. Until then, the
                // method returns early.
                if(gameover)
                {
                    afterTime--;
                    if(afterTime <= 0)
                    {
                        actionFinalAllDrawable(FINAL_TYPE_GAMEOVER);
                        sub = subGameover;
                        sub.init();
                    }
                    return;
                }
                if(stageclear)
                {
                    afterTime--;
                    if(afterTime <= 0)
                    {
                        // On a clear, the drawables get their final call with the clear type
                        // before the tally starts.
                        actionFinalAllDrawable(FINAL_TYPE_CLEAR);
                        sub = subScore;
                        subScore.init();
                    }
                    return;
                }

            }
            else
            {
                showingMessageBoxDrawable.action();
            }
        }

        public void render()
        {
            Canvas c = m.getCanvas();

            clearBackground(c);
            renderAllDrawable();
        }
    }

    /**
     * Stage-clear tally driven by scene. After the fade-in, the life, time, enemy, combo count,
     * combo bonus, subtotal and total rows each count up through nextStep over SCORE_CALC_TIME
     * calls; then come the 1UP notice, a wait for a touch and a fade-out into SceneSubEnd. Values
     * reach the UI through the callback from getOnScoreCallback.
     */
    public class SceneSubScore extends SceneSub
    {
        private static final int FADEIN_TIME = 30;
        private static final int FADEOUT_TIME = 30;

        /**
         * The numbers only identify phases; the order of the phases comes from the nextScene
         * arguments in action.
         */
        private static final int SCENE_FADEIN = 1;
        private static final int SCENE_LIFEBONUS = 3;
        private static final int SCENE_TIMEBONUS = 4;
        private static final int SCENE_COMBOBONUS = 5;
        private static final int SCENE_SUBTOTAL = 6;
        private static final int SCENE_ALLTOTAL = 7;
        private static final int SCENE_FADEOUT = 8;
        private static final int SCENE_WAIT_BEFOREFADEOUT = 9;
        private static final int SCENE_FADEOUTPRE = 10;
        private static final int SCENE_ENEMYBONUS = 11;
        private static final int SCENE_COMBOCOUNT = 12;
        private static final int SCENE_1UP = 13;

        /**
         * Bonus multipliers that calcScore combines with OptionStore.getDiffrence.
         */
        private static final int SCORE_CALC_TIME = 45;
        private static final int SCORE_LIFEBONUS_BASE = 10;
        private static final int SCORE_TIMEBONUS_BASE = 1;
        private static final int SCORE_ENEMYBONUS_BASE = 1;
        private static final int SCORE_COMBOBONUS_BASE = 10;

        private int fadeinTime;
        /** フェードアウト時間 */
        private int fadeoutTime;
        /** スコア計算スキップフラグ */
        private boolean calcScoreSkip;
        /**
         * Each ...Cur field holds the value shown while counting up toward the matching final
         * value.
         */
        private int lifebonusCur;
        /** 残機ボーナス */
        private int lifebonus;

        private int timebonusCur;
        /** タイムボーナス */
        private int timebonus;
        private int enemybonusCur;
        /** 敵ボーナス */
        private int enemybonus;
        private int combocountCur;
        /** コンボ数 */
        private int combocount;
        private int combobonusCur;
        /** コンボボーナス */
        private int combobonus;
        private int subtotalCur;
        /** 小計 */
        private int subtotal;
        private int alltotalCur;
        /** 合計 */
        private int alltotal;
        private boolean is1up;
        private int scene;
        private int scoreCalcTime;

        public SceneSubScore()
        {
            super();
        }

        /**
         * Resets the tally, sends zeroed values and the stage name to the UI, computes the
         * bonuses, then saves progress. The order matters: the stage name and the stored score
         * used by calcScore are read before updateInformation replaces map and the stored score.
         */
        public void init()
        {
            SceneManager m = getSceneManager();
            scene = SCENE_FADEIN;
            fadeinTime = FADEIN_TIME;
            fadeoutTime = FADEOUT_TIME;
            calcScoreSkip = false;

            lifebonusCur = 0;
            lifebonus = 0;
            timebonusCur = 0;
            timebonus = 0;
            enemybonusCur = 0;
            enemybonus = 0;
            combocountCur = 0;
            combocount = 0;
            combobonusCur = 0;
            combobonus = 0;
            subtotalCur = 0;
            subtotal = 0;
            alltotalCur = 0;
            alltotal = 0;
            m.getOnScoreCallback().onUpdateScoreStage(map.getStageName());
            m.getOnScoreCallback().onUpdateScoreLifebonus(lifebonus);
            m.getOnScoreCallback().onUpdateScoreTimebonus(timebonus);
            m.getOnScoreCallback().onUpdateScoreEnemybonus(enemybonus);
            m.getOnScoreCallback().onUpdateScoreCombocount("");
            m.getOnScoreCallback().onUpdateScoreCombobonus(combobonus);
            m.getOnScoreCallback().onUpdateScoreSubTotal(subtotal);
            m.getOnScoreCallback().onUpdateScoreAllTotal(alltotal);
            m.getOnScoreCallback().onUpdate1up(false);

            calcScore();

            // alltotal becomes the new stored score; is1up is held back until the SCENE_1UP phase.
            is1up = updateInformation(alltotal, player.getLifeCur());
            m.getOnScoreCallback().onHidePressAnyTouch();
            m.getOnScoreCallback().onShow();
        }

        /**
         * Example at difficulty 2: life 3 gives 3×10×2 = 60, time 120 gives 240, enemyScore 500
         * gives 1000, and 8 kills with a best chain of 4 give 8×10×2×4 = 640, so a subtotal of
         * 1940 is added to the stored score. It reads subPlay's counters, which subPlay.init
         * resets when the next stage starts.
         */
        private void calcScore()
        {
            MainStore ms = MainStore.getInstance(SceneMain.this.getSceneManager().getContext());
            OptionStore os = OptionStore.getInstance(m.getContext());

            lifebonus = player.getLifeCur() * SCORE_LIFEBONUS_BASE * os.getDiffrence();
            timebonus = objTime.getTimeNum() * SCORE_TIMEBONUS_BASE * os.getDiffrence();
            enemybonus = subPlay.enemyScore * SCORE_ENEMYBONUS_BASE * os.getDiffrence();
            combocount = subPlay.totalComboNum;
            combobonus = subPlay.totalComboNum * SCORE_COMBOBONUS_BASE * os.getDiffrence() * subPlay.maxComboNum;

            subtotal = lifebonus + timebonus + enemybonus + combobonus;
            alltotal = ms.getScore() + subtotal;
        }

        public void action()
        {
            SceneManager m = getSceneManager();

            // One phase step per call. Each counting phase uses up a pending skip by zeroing
            // scoreCalcTime, so one touch finishes only the current row.
            if(scene == SCENE_FADEIN)
            {
                fadeinTime--;
                if(fadeinTime <= 0)
                {
                    fadeinTime = 0;
                    scene = SCENE_LIFEBONUS;
                    scoreCalcTime = SCORE_CALC_TIME;
                }
            }
            else if(scene == SCENE_LIFEBONUS)
            {
                if(calcScoreSkip)
                {
                    calcScoreSkip = false;
                    scoreCalcTime = 0;
                }

                lifebonusCur = nextStep(lifebonus, SCENE_TIMEBONUS);

                m.getOnScoreCallback().onUpdateScoreLifebonus(lifebonusCur);
            }
            else if(scene == SCENE_TIMEBONUS)
            {
                if(calcScoreSkip)
                {
                    calcScoreSkip = false;
                    scoreCalcTime = 0;
                }

                timebonusCur = nextStep(timebonus, SCENE_ENEMYBONUS);

                m.getOnScoreCallback().onUpdateScoreTimebonus(timebonusCur);
            }
            else if(scene == SCENE_ENEMYBONUS)
            {
                if(calcScoreSkip)
                {
                    calcScoreSkip = false;
                    scoreCalcTime = 0;
                }

                enemybonusCur = nextStep(enemybonus, SCENE_COMBOCOUNT);

                m.getOnScoreCallback().onUpdateScoreEnemybonus(enemybonusCur);
            }
            else if(scene == SCENE_COMBOCOUNT)
            {
                if(calcScoreSkip)
                {
                    calcScoreSkip = false;
                    scoreCalcTime = 0;
                }

                combocountCur = nextStep(combocount, SCENE_COMBOBONUS);

                m.getOnScoreCallback().onUpdateScoreCombocount(combocountCur + "Hit");
            }
            else if(scene == SCENE_COMBOBONUS)
            {
                if(calcScoreSkip)
                {
                    calcScoreSkip = false;
                    scoreCalcTime = 0;
                }

                combobonusCur = nextStep(combobonus, SCENE_SUBTOTAL);

                m.getOnScoreCallback().onUpdateScoreCombobonus(combobonusCur);
            }
            else if(scene == SCENE_SUBTOTAL)
            {
                if(calcScoreSkip)
                {
                    calcScoreSkip = false;
                    scoreCalcTime = 0;
                }

                subtotalCur = nextStep(subtotal, SCENE_ALLTOTAL);

                m.getOnScoreCallback().onUpdateScoreSubTotal(subtotalCur);
            }
            else if(scene == SCENE_ALLTOTAL)
            {
                if(calcScoreSkip)
                {
                    calcScoreSkip = false;
                    scoreCalcTime = 0;
                }

                alltotalCur = nextStep(alltotal, SCENE_1UP);

                m.getOnScoreCallback().onUpdateScoreAllTotal(alltotalCur);
            }
            else if(scene == SCENE_1UP)
            {
                // Reports the 1UP result and enters the wait phase, where action does nothing
                // until readyFadeout moves scene to SCENE_FADEOUTPRE.
                m.getOnScoreCallback().onUpdate1up(is1up);
                scene = SCENE_WAIT_BEFOREFADEOUT;
                if(scene == SCENE_WAIT_BEFOREFADEOUT)
                {
                    m.getOnScoreCallback().onShowPressAnyTouch();
                }
            }
            else if(scene != SCENE_WAIT_BEFOREFADEOUT)
            {
                // SCENE_FADEOUTPRE lasts one call and hides the score display; SCENE_FADEOUT then
                // counts FADEOUT_TIME calls before handing over to SceneSubEnd.
                if(scene == SCENE_FADEOUTPRE)
                {
                    scene = SCENE_FADEOUT;
                    m.getOnScoreCallback().onHide();
                }
                else if(scene == SCENE_FADEOUT)
                {
                    fadeoutTime--;
                    if(fadeoutTime <= 0)
                    {
                        fadeoutTime = 0;
                        sub = subEnd;
                        sub.init();
                    }
                }
            }
        }

        /**
         * Counts scoreCalcTime down by one and returns the bonus scaled by the elapsed fraction,
         * truncated to int; at 0 it moves scene to nextScene, resets the timer and plays the
         * completion sound. With bonus 900, the first call leaves 44 and returns roughly 20, and
         * the 45th returns 900 and advances. After a skip the timer starts at 0, so the full bonus
         * appears on that call.
         */
        private int nextStep(int bonus, int nextScene)
        {
            SceneManager sm = SceneMain.this.getSceneManager();

            if(calcScoreSkip)
            {
                calcScoreSkip = false;
                scoreCalcTime = 0;
            }

            scoreCalcTime--;
            if(scoreCalcTime <= 0)
            {
                scoreCalcTime = 0;
            }

            int ret = (int)((float)bonus * (1.0f - ((float)scoreCalcTime / (float)SCORE_CALC_TIME)));

            if(scoreCalcTime <= 0)
            {
                scene = nextScene;
                scoreCalcTime = SCORE_CALC_TIME;

                // SEを再生
                sm.getSeManager().play(R.raw.se_score_calc_complete);
            }

            return ret;
        }

        /**
         * Ignored outside the wait phase; touches during counting set the skip flag instead.
         */
        public void readyFadeout()
        {
            if(scene == SCENE_WAIT_BEFOREFADEOUT)
            {
                scene = SCENE_FADEOUTPRE;
            }
        }

        public void setCalcScoreSkip()
        {
            calcScoreSkip = true;
        }

        public void render()
        {
            Canvas c = m.getCanvas();
            clearBackground(c);
            renderAllDrawable();
        }
    }

    /**
     * Stage exit. It turns the outer blocks into destroy effects and calls setStatus(2) on each
     * Obj, lets drawables act for PRE_TIME1 calls, then moves the players off the top over
     * PRE_TIME2 calls. Finally it rebuilds the stage from map and returns to SceneSubPre.
     */
    public class SceneSubEnd extends SceneSub
    {
        private static final int PRE_TIME1 = 60;
        private static final int PRE_TIME2 = 60;

        private int preTime1;
        private int preTime2;

        public SceneSubEnd()
        {
            super();
        }

        public void init()
        {
            preTime1 = PRE_TIME1;
            preTime2 = PRE_TIME2;

            // Removals are collected and applied after the loop, so the indexed walk over
            // objectsOuter does not see the list shrink.
            List<Drawable> remove = new ArrayList<Drawable>();
            int size = objectsOuter.size();
            int i;
            for(i = 0; i < size; i++)
            {
                Drawable d = objectsOuter.get(i);

                if(d instanceof EnemyWithoutTarget)
                {
                    // Each EnemyWithoutTarget is cast to BlockBase; its destroy effect, when
                    // present, is initialised and added to effectObjects.
                    Destroy bd = ((BlockBase)d).getDestroyEffect();
                    if(bd != null)
                    {
                        bd.init();
                        effectObjects.add(bd);
                    }
                    remove.add(d);
                }
            }

            size = objects.size();
            for(i = 0; i < size; i++)
            {
                Drawable d = objects.get(i);

                if(d instanceof Obj)
                {
                    ((Obj)d).setStatus(2);
                }
            }

            for(Drawable rm : remove)
            {
                objectsOuter.remove(rm);
            }
        }

        public void action()
        {
            // The check passes on the 120th call: 60 calls empty preTime1, and preTime2, which
            // only falls once preTime1 is 0, reaches 0 on call 119. initStageObject(map) then
            // builds the stage that updateInformation selected.
            if(preTime1 <= 0 && preTime2 <= 0)
            {
                initStageObject(map);

                // Only a hint to the runtime, made after the old stage's drawables were dropped.
                System.gc();

                sub = subPre;
                subPre.init();
            }
            else
            {
                preTime1--;
                if(preTime1 <= 0)
                {
                    preTime1 = 0;
                    preTime2--;
                    if(preTime2 <= 0)
                    {
                        preTime2 = 0;
                    }
                }

                removeAllDrawable();
                actionAllDrawable();
            }
        }

        /**
         * Draws the layers itself rather than through renderAllDrawable so the players can be
         * offset: distance = (1 − preTime2 / 60) × (screen height + 3 × player height), e.g.
         * height 800 and player height 20 give 0 at first and 430 halfway. objectsOuter and
         * objectsTop are not drawn in this phase.
         */
        public void render()
        {
            SceneManager m = getSceneManager();
            RectF screenRect = m.getScreenRect();

            float ratio2 = (float)preTime2 / (float)PRE_TIME2;
            float distance = (1.0f - ratio2) * (screenRect.height() + player.getH() * 3.0f);

            Canvas c = m.getCanvas();

            clearBackground(c);

            int size = enemies.size();
            for(int i = 0; i < size; i++)
            {
                Drawable d = enemies.get(i);
                d.render();
            }

            size = enemiesBall.size();
            for(int i = 0; i < size; i++)
            {
                Drawable d = enemiesBall.get(i);
                d.render();
            }

            size = objects.size();
            for(int i = 0; i < size; i++)
            {
                Drawable d = objects.get(i);
                d.render();
            }

            size = effectObjects.size();
            for(int i = 0; i < size; i++)
            {
                Drawable d = effectObjects.get(i);
                d.render();
            }

            size = players.size();
            for(int i = 0; i < size; i++)
            {
                Drawable d = players.get(i);
                // The player's rect is swapped for a shifted copy only while it renders and is
                // then restored, so its stored position does not change.
                RectF before = d.getRect();
                RectF after = new RectF(before);
                after.offset(0, -distance);
                d.setRect(after);
                d.render();
                d.setRect(before);
            }

            size = balls.size();
            for(int i = 0; i < size; i++)
            {
                Drawable d = balls.get(i);
                d.render();
            }
        }
    }

    /**
     * Ending stage: puts a StaffRoll in the top layer, empties objects (the HUD boards included)
     * and speeds up the background. During play, only ball-to-player and ball-to-outer-object
     * contacts are resolved.
     */
    public class SceneSubEnding extends SceneSub
    {
        private ReflectHelper.AdjustAdjoinInfo hit;
        private StaffRoll staffRoll;

        public SceneSubEnding()
        {
            super();
        }

        public void init()
        {
            staffRoll = new StaffRoll(SceneMain.this);
            staffRoll.init();
            objectsTop.add(staffRoll);

            objects.clear();

            hit = new ReflectHelper.AdjustAdjoinInfo();

            bgImageCurYInc = bgImageCurYIncForEnd;
        }

        public void action()
        {
            if (!showingMessageBox)
            {
                // すべてのアクションを実行
                removeAllDrawable();
                // Drawables act before the contact passes, following the same order as
                // SceneSubPlay.
                actionAllDrawable();

                //弾とプレイヤー
                int size = balls.size();
                for (int i = 0; i < size; i++)
                {
                    PlayerBall ball = (PlayerBall) balls.get(i);
                    hit = rh.adjustAdjoin(ball, players, m.getScreenRect(),
                            hit);
                    if (hit.getHitPosition() != 0)
                    {
                        Player player = (Player) hit.getHitObj();
                        if (player != null)
                        {
                            player.hit(ball, hit);
                        }
                        ball.hit(hit.getHitObj(), hit);
                    }
                }

                //弾と外部オブジェクト
                size = balls.size();
                for (int i = 0; i < size; i++)
                {
                    PlayerBall ball = (PlayerBall) balls.get(i);
                    hit = rh.adjustAdjoin(ball, objectsOuter, m.getScreenRect(),
                            hit);
                    if (hit.getHitPosition() != 0)
                    {
                        ball.getRect().offsetTo(hit.getAdjustPos().x,
                                hit.getAdjustPos().y);
                        Drawable d = hit.getHitObj();
                        if (d != null)
                        {
                            d.hit(ball, hit);
                        }
                        ball.hit(hit.getHitObj(), hit);
                    }
                }

                staffRoll.isDead();
            }
            else
            {
                // While a message box is shown, only its drawable acts, as in SceneSubPlay.
                showingMessageBoxDrawable.action();
            }
        }

        public void render()
        {
            Canvas c = m.getCanvas();

            clearBackground(c);
            renderAllDrawable();
        }
    }

    /**
     * Final state: every action call asks the scene manager to pause with PAUSE_TYPE_GAMEOVER, and
     * render draws the drawables without clearing the background first.
     */
    public class SceneSubGameover extends SceneSub
    {
        public SceneSubGameover()
        {
            super();
        }

        public void init()
        {
        }

        public void action()
        {
            getSceneManager().pauseThread(SceneManager.PAUSE_TYPE_GAMEOVER);
        }

        public void render()
        {
            renderAllDrawable();
        }
    }
}
