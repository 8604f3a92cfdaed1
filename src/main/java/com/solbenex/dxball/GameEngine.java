/*
 * Simulates a brick-breaker game in a fixed 720 by 1280 coordinate space. loadBoard builds a brick
 * layout for each level, and update advances the paddle, balls, falling power-up drops and laser
 * shots each frame. damage scores broken bricks and moves the state from PLAY to CLEAR or WON. All
 * randomness comes from a xorshift generator in rng, reseeded from the level on each board, so the
 * same level and call order give the same layout and drops. Events go out through the optional
 * Listener, and snapshot and restore convert the mutable state to and from bytes.
 */
package com.solbenex.dxball;

import java.util.ArrayList;

/** Pure gameplay model without Android dependencies. */
public final class GameEngine {
    /**
     * Receives every emitted event as a type tag such as "hit", "break", "wall" or "lost", one int
     * value, and a position in game coordinates.
     */
    public interface Listener { void event(String type, int value, float x, float y); }
    /**
     * LEFT, RIGHT and TOP are the wall lines the ball reflects off, PADDLE_Y is the paddle's top
     * edge, and FLOOR is where a shield charge bounces a falling ball.
     */
    public static final float WIDTH=720, HEIGHT=1280, TOP=150, LEFT=24, RIGHT=696, FLOOR=1210, PADDLE_Y=1100;
    public static final int PLAY=1, CLEAR=2, OVER=3, WON=4;
    /**
     * WIDE through BIG index POWER_NAMES and are the values of Drop.type; reaching CLEAR on level
     * index LEVELS-1 (59) gives WON instead.
     */
    public static final int WIDE=0, MULTI=1, SLOW=2, LASER=3, FIRE=4, LIFE=5, GRAB=6, SHIELD=7, NARROW=8, BIG=9, LEVELS=60;
    public static final String[] POWER_NAMES={"WIDE PADDLE","MULTIBALL","SLOW MOTION","LASER PADDLE","FIREBALL","EXTRA LIFE","STICKY PADDLE","SAFETY NET","NARROW PADDLE","BIG BALL"};

    /**
     * maxHp keeps the starting hit points so restore can bound the saved value; kind 1 marks an
     * explosive brick.
     */
    public static final class Brick { public float x,y,w,h; public int hp,maxHp,color,kind; public Brick(float x,float y,float w,float h,int hp,int color,int kind){this.x=x;this.y=y;this.w=w;this.h=h;this.hp=hp;this.maxHp=hp;this.color=color;this.kind=kind;} }
    /**
     * tx and ty form a ring buffer of the last 12 positions: trace advances trail modulo 12 and
     * then overwrites the oldest slot.
     */
    public static final class Ball { public float x,y,vx,vy,r=9f; public boolean attached; public final float[] tx=new float[12], ty=new float[12]; public int trail; public Ball(float x,float y,float vx,float vy,boolean attached){this.x=x;this.y=y;this.vx=vx;this.vy=vy;this.attached=attached;java.util.Arrays.fill(tx,x);java.util.Arrays.fill(ty,y);} public void trace(){trail=(trail+1)%tx.length;tx[trail]=x;ty[trail]=y;} }
    public static final class Drop { public float x,y; public int type; public Drop(float x,float y,int type){this.x=x;this.y=y;this.type=type;} }
    public static final class Shot { public float x,y; public Shot(float x,float y){this.x=x;this.y=y;} }

    public final ArrayList<Brick> bricks=new ArrayList<>();
    public final ArrayList<Ball> balls=new ArrayList<>();
    public final ArrayList<Drop> drops=new ArrayList<>();
    public final ArrayList<Shot> shots=new ArrayList<>();
    /**
     * shield counts the floor bounces left, not a time.
     */
    public int level, score, combo, lives=3, state=PLAY, remaining, rng, shield;
    /**
     * wide through big, comboTime and shotTime are countdowns in seconds that dec floors at zero;
     * zero means the effect is off.
     */
    public float paddleX=360, targetX=360, wide, slow, laser, fire, grab, narrow, big, comboTime, shotTime, clock;
    public Listener listener;

    public GameEngine(){start(0);}
    public void start(int keepLevel){level=Math.max(0,Math.min(59,keepLevel));score=0;lives=3;clock=0;loadBoard();}
    /**
     * Seeding rng from the level before any bricks are placed makes each level's layout repeat.
     * Score and lives are not reset here, so they carry over between boards.
     */
    private void loadBoard(){state=PLAY;rng=0x73a9b821^((level+1)*0x45d9f3b);bricks.clear();balls.clear();drops.clear();shots.clear();remaining=0;combo=0;comboTime=0;shield=0;shotTime=0;wide=slow=laser=fire=grab=narrow=big=0;paddleX=targetX=360;
        // Each block of ten levels adds a row, wrapping after 40. For example, level 23 gives
        // layout 2, 8 rows and pattern 3.
        int layout=level/10%4; int rows=6+layout; int pattern=level%10;
        // mx and my are distances from the grid centre, which drive the diamond, wedge and cross
        // patterns. Hit points start at 1, can gain a second point from level 8 and a third from
        // level 30. Explosive bricks always get 1 hp. Columns are spaced 67 apart with a width of
        // 61, so column 9 ends at 692, inside RIGHT.
        for(int r=0;r<rows;r++)for(int c=0;c<10;c++){float mx=Math.abs(c-4.5f),my=Math.abs(r-(rows-1)/2f);boolean place;switch(pattern){case 1:place=mx+my<rows*0.78f+1;break;case 2:place=r==0||r==rows-1||c==0||c==9||r==rows/2||c==4||c==5;break;case 3:place=(c+r+level)%3!=0;break;case 4:place=(r/2+c/2)%2==0||r==rows-1;break;case 5:place=mx<1.7f+r*0.78f;break;case 6:place=random(100)>23;break;case 7:place=r>=rows-2||c==0||c==9||c==4||c==5||r==0;break;case 8:place=(r*2+c+level/10)%4!=0;break;case 9:place=my<1.2f||mx<1.2f||(r+c)%2==0;break;default:place=!(pattern==0&&r==2&&(c==3||c==6));}if(!place)continue;int hp=1+(level>=8&&random(100)<Math.min(60,level+20)?1:0)+(level>=30&&random(100)<18?1:0);int kind=random(100)<8?1:0;bricks.add(new Brick(28+c*67,220+r*44,61,34,kind==1?1:hp,(c/3+r+level/10)%6,kind));remaining++;}
        readyBall(); emit("board",level,360,180);}
    private void readyBall(){balls.add(new Ball(paddleX,PADDLE_Y-11,0,0,true));}
    /**
     * wide is checked first, so if both timers were running the paddle would be wide.
     */
    public float paddleWidth(){return wide>0?204:narrow>0?94:144;}
    /**
     * The early return for dead bricks stops chain explosions from counting a brick twice. For
     * example, the third break within 2.2 s scores 50+3*20=110. The 74 by 50 blast box reaches the
     * neighbouring columns (67 apart) and rows (44 apart). Clearing adds 1000 plus 150 per life.
     */
    public void damage(Brick b,int amount){if(b.hp<=0)return;b.hp=Math.max(0,b.hp-amount);emit("hit",b.color,b.x+b.w/2,b.y+b.h/2);if(b.hp>0)return;remaining--;combo=Math.min(25,combo+1);comboTime=2.2f;score+=50+combo*20;emit("break",b.color,b.x+b.w/2,b.y+b.h/2);if(random(100)<19&&drops.size()<30)drops.add(new Drop(b.x+b.w/2,b.y+b.h/2,random(10)));if(b.kind==1)for(Brick o:bricks)if(o.hp>0&&Math.abs(o.x-b.x)<=74&&Math.abs(o.y-b.y)<=50)damage(o,o.hp);if(remaining==0&&state==PLAY){state=level==LEVELS-1?WON:CLEAR;score+=1000+lives*150;emit("clear",level,360,400);}}
    /**
     * Speed grows with the level, for example 516 at level 10. The angle leans 0.17 to 0.36 rad
     * from vertical to a random side, and the 0.78 slow factor is applied if slow motion is
     * already active.
     */
    public void launch(){if(state!=PLAY)return;for(Ball b:balls)if(b.attached){b.attached=false;float speed=490+level*2.6f,sign=random(2)==0?-1:1,ang=(0.17f+random(20)/100f)*sign;b.vx=(float)Math.sin(ang)*speed;b.vy=-(float)Math.cos(ang)*speed;if(slow>0){b.vx*=0.78f;b.vy*=0.78f;}}emit("launch",0,paddleX,PADDLE_Y);}
    /**
     * update clamps targetX again each frame because the paddle width can change after this call.
     */
    public void move(float x){targetX=clamp(x,LEFT+paddleWidth()/2,RIGHT-paddleWidth()/2);}
    /**
     * MULTI launches an attached reference ball first so the clones copy its real velocity. They
     * split at plus and minus 0.48 rad, up to 6 balls in total. SLOW scales velocity only when not
     * already slow, so stacked pickups just extend the timer. An unknown type returns without
     * emitting.
     */
    public void apply(int type){switch(type){case WIDE:wide=18;narrow=0;break;case MULTI:if(!balls.isEmpty()){Ball ref=balls.get(0);if(ref.attached)launch();float speed=(float)Math.sqrt(ref.vx*ref.vx+ref.vy*ref.vy),a=(float)Math.atan2(ref.vy,ref.vx);for(int s=-1;s<=1;s+=2)if(balls.size()<6){Ball n=new Ball(ref.x,ref.y,(float)Math.cos(a+s*0.48f)*speed,(float)Math.sin(a+s*0.48f)*speed,false);n.r=ref.r;balls.add(n);}}break;case SLOW:if(slow==0)for(Ball b:balls){b.vx*=0.78f;b.vy*=0.78f;}slow=15;break;case LASER:laser=16;shotTime=0;break;case FIRE:fire=13;break;case LIFE:lives=Math.min(7,lives+1);break;case GRAB:grab=18;break;case SHIELD:shield=Math.min(6,shield+3);break;case NARROW:narrow=12;wide=0;break;case BIG:big=16;break;default:return;}emit("power",type,paddleX,PADDLE_Y-90);}
    /**
     * Only a cleared board advances; loadBoard resets power-ups but keeps score and lives.
     */
    public void next(){if(state!=CLEAR)return;level++;loadBoard();}
    /**
     * Continues a lost game with one life and the current bricks and score intact.
     */
    public void revive(){if(state!=OVER)return;lives=1;state=PLAY;balls.clear();drops.clear();shots.clear();readyBall();emit("revive",lives,paddleX,PADDLE_Y);}
    public boolean waiting(){for(Ball b:balls)if(b.attached)return true;return false;}

    public void update(float raw){
        // Capping dt at 0.05 s limits how far anything moves after a long frame. When slow motion
        // expires this frame, velocities are divided by 0.78 to undo the slowdown. The paddle
        // closes part of the gap each frame; at dt 0.016 that is about 42 percent.
        if(state!=PLAY||raw<=0)return;float dt=Math.min(0.05f,raw);clock+=dt;boolean wasSlow=slow>0;wide=dec(wide,dt);slow=dec(slow,dt);laser=dec(laser,dt);fire=dec(fire,dt);grab=dec(grab,dt);narrow=dec(narrow,dt);big=dec(big,dt);comboTime=dec(comboTime,dt);if(comboTime==0)combo=0;if(wasSlow&&slow==0)for(Ball b:balls){b.vx/=0.78f;b.vy/=0.78f;}float half=paddleWidth()/2;targetX=clamp(targetX,LEFT+half,RIGHT-half);paddleX+=(targetX-paddleX)*Math.min(1,dt*26);
        // Substeps keep each move under 0.55 radius: speed 780 at dt 0.05 with r 9 gives
        // ceil(39/4.95)=8. On the paddle, the hit offset p maps to up to 1.12 rad from vertical at
        // unchanged speed. For bricks, the nearest rectangle point gives the normal. If the centre
        // is inside, the previous position picks the side. Velocity reflects only when moving into
        // that side. Fireball skips the bounce and destroys the brick. Each hit speeds the ball up
        // 0.4 percent, capped at 780 (608 while slow), and only one brick is handled per substep.
        // The loop stops once a clear changes state.
        for(int i=balls.size()-1;i>=0;i--){Ball b=balls.get(i);b.r=big>0?15:9;if(b.attached){b.x=paddleX;b.y=PADDLE_Y-b.r-2;b.trace();continue;}int sub=Math.max(1,(int)Math.ceil(Math.sqrt(b.vx*b.vx+b.vy*b.vy)*dt/(b.r*0.55f)));float frame=dt/sub;for(int s=0;s<sub&&state==PLAY;s++){float px=b.x,py=b.y,vx=b.vx;b.x+=b.vx*frame;b.y+=b.vy*frame;if(b.x-b.r<LEFT){b.x=LEFT+b.r;b.vx=Math.abs(vx);emit("wall",0,b.x,b.y);}if(b.x+b.r>RIGHT){b.x=RIGHT-b.r;b.vx=-Math.abs(b.vx);emit("wall",0,b.x,b.y);}if(b.y-b.r<TOP){b.y=TOP+b.r;b.vy=Math.abs(b.vy);emit("wall",0,b.x,b.y);}if(b.vy>0&&py+b.r<=PADDLE_Y+12&&b.y+b.r>=PADDLE_Y&&Math.abs(b.x-paddleX)<=half+b.r){b.y=PADDLE_Y-b.r-0.5f;if(grab>0){b.attached=true;b.vx=b.vy=0;break;}else{float p=clamp((b.x-paddleX)/half,-1,1),sp=(float)Math.sqrt(b.vx*b.vx+b.vy*b.vy),a=p*1.12f;b.vx=(float)Math.sin(a)*sp;b.vy=-(float)Math.cos(a)*sp;emit("paddle",0,b.x,b.y);}}for(Brick br:bricks){if(br.hp<=0)continue;float nx=clamp(b.x,br.x,br.x+br.w),ny=clamp(b.y,br.y,br.y+br.h),dx=b.x-nx,dy=b.y-ny;if(dx*dx+dy*dy<=b.r*b.r){if(fire==0){float dist=(float)Math.sqrt(dx*dx+dy*dy),nxv,nyv;if(dx*dx+dy*dy>0.0001f){nxv=dx/dist;nyv=dy/dist;}else if(px<=br.x){nxv=-1;nyv=0;nx=br.x;}else if(px>=br.x+br.w){nxv=1;nyv=0;nx=br.x+br.w;}else if(py<=br.y){nxv=0;nyv=-1;ny=br.y;}else{nxv=0;nyv=1;ny=br.y+br.h;}b.x=nx+nxv*(b.r+0.5f);b.y=ny+nyv*(b.r+0.5f);float dot=b.vx*nxv+b.vy*nyv;if(dot<0){b.vx-=2*dot*nxv;b.vy-=2*dot*nyv;}}damage(br,fire>0?br.hp:1);float sp=(float)Math.sqrt(b.vx*b.vx+b.vy*b.vy),maxSp=slow>0?608:780;if(sp>0){float ns=Math.min(maxSp,sp*1.004f);b.vx*=ns/sp;b.vy*=ns/sp;}break;}}if(b.y>FLOOR&&b.vy>0&&shield>0){shield--;b.y=FLOOR;b.vy=-Math.abs(b.vy);emit("shield",shield,b.x,FLOOR);}if(b.y>HEIGHT+b.r)break;}b.trace();if(b.y>HEIGHT+b.r)balls.remove(i);}
        // Losing the last ball costs a life and clears timed power-ups, drops and shots, but keeps
        // the shield count. A new attached ball appears unless lives reach zero.
        if(state!=PLAY)return;if(balls.isEmpty()){lives--;slow=big=narrow=grab=fire=laser=wide=0;drops.clear();shots.clear();combo=0;emit("lost",lives,paddleX,PADDLE_Y);if(lives<=0){state=OVER;emit("over",score,360,600);return;}readyBall();}
        // Drops fall at 158 per second and are caught when their 18-unit half-size box overlaps
        // the paddle band.
        for(int i=drops.size()-1;i>=0;i--){Drop d=drops.get(i);d.y+=158*dt;if(d.y+18>=PADDLE_Y&&d.y-18<PADDLE_Y+20&&Math.abs(d.x-paddleX)<half+18){apply(d.type);drops.remove(i);}else if(d.y>HEIGHT+30)drops.remove(i);}
        // While the laser is active and no ball is held, a pair of shots fires from inside both
        // paddle ends every 0.28 s.
        if(laser>0&&!waiting()){shotTime-=dt;if(shotTime<=0){shotTime=0.28f;shots.add(new Shot(paddleX-half+10,PADDLE_Y-6));shots.add(new Shot(paddleX+half-10,PADDLE_Y-6));emit("laser",0,paddleX,PADDLE_Y);}}
        // Shots rise at 920 per second, and each shot damages at most one brick before it is
        // removed.
        for(int i=shots.size()-1;i>=0;i--){Shot s=shots.get(i);s.y-=920*dt;boolean hit=s.y<TOP;for(Brick br:bricks)if(br.hp>0&&s.x>=br.x-3&&s.x<=br.x+br.w+3&&s.y>=br.y-12&&s.y<=br.y+br.h){damage(br,1);hit=true;break;}if(hit)shots.remove(i);}}
    private static float dec(float v,float d){return Math.max(0,v-d);}public static float clamp(float v,float lo,float hi){return Math.max(lo,Math.min(hi,v));}
    /**
     * Three xorshift steps update rng; masking the sign bit keeps the modulo result in 0 to n-1.
     * emit does nothing when no listener is set.
     */
    private int random(int n){rng^=rng<<13;rng^=rng>>>17;rng^=rng<<5;return (rng&0x7fffffff)%n;}private void emit(String type,int value,float x,float y){if(listener!=null)listener.event(type,value,x,y);}

    /**
     * The field order here is the exact read order in restore, starting with a magic int and
     * version 1. Bricks store only hit points, and balls omit radius and trail, which update and
     * the Ball constructor recreate.
     */
    public byte[] snapshot() throws java.io.IOException{java.io.ByteArrayOutputStream o=new java.io.ByteArrayOutputStream();java.io.DataOutputStream d=new java.io.DataOutputStream(o);d.writeInt(0x44585042);d.writeInt(1);d.writeInt(level);d.writeInt(score);d.writeInt(lives);d.writeInt(state);d.writeInt(rng);d.writeInt(combo);d.writeInt(shield);float[] values={paddleX,targetX,wide,slow,laser,fire,grab,narrow,big,comboTime,shotTime,clock};for(float v:values)d.writeFloat(v);d.writeInt(bricks.size());for(Brick b:bricks)d.writeInt(b.hp);d.writeInt(balls.size());for(Ball b:balls){d.writeFloat(b.x);d.writeFloat(b.y);d.writeFloat(b.vx);d.writeFloat(b.vy);d.writeBoolean(b.attached);}d.writeInt(drops.size());for(Drop dr:drops){d.writeFloat(dr.x);d.writeFloat(dr.y);d.writeInt(dr.type);}d.writeInt(shots.size());for(Shot s:shots){d.writeFloat(s.x);d.writeFloat(s.y);}d.flush();return o.toByteArray();}
    /**
     * Rebuilds the board with start(level), so brick positions come from the level seed and only hit
     * points are read back. A brick count that differs from the rebuilt layout is rejected. State
     * must be PLAY or CLEAR, so saves in OVER or WON fail. remaining is recounted from the
     * restored hit points and must agree with that state. Trailing bytes are rejected.
     */
    public static GameEngine restore(byte[] bytes)throws java.io.IOException{if(bytes.length>32768)throw new java.io.IOException("Save is too large");java.io.DataInputStream d=new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes));if(d.readInt()!=0x44585042||d.readInt()!=1)throw new java.io.IOException("Unsupported save");int level=bounded(d.readInt(),0,LEVELS-1),score=bounded(d.readInt(),0,100_000_000),lives=bounded(d.readInt(),1,7),state=bounded(d.readInt(),PLAY,CLEAR),rng=d.readInt(),combo=bounded(d.readInt(),0,25),shield=bounded(d.readInt(),0,6);GameEngine g=new GameEngine();g.start(level);g.score=score;g.lives=lives;g.state=state;g.rng=rng;g.combo=combo;g.shield=shield;float[] values=new float[12];for(int i=0;i<values.length;i++)values[i]=number(d.readFloat(),i<2?720:i==11?10_000_000:100);g.paddleX=values[0];g.targetX=values[1];g.wide=values[2];g.slow=values[3];g.laser=values[4];g.fire=values[5];g.grab=values[6];g.narrow=values[7];g.big=values[8];g.comboTime=values[9];g.shotTime=values[10];g.clock=values[11];if(d.readInt()!=g.bricks.size())throw new java.io.IOException("Board layout differs");g.remaining=0;for(Brick br:g.bricks){br.hp=bounded(d.readInt(),0,br.maxHp);if(br.hp>0)g.remaining++;}g.balls.clear();int ballCount=bounded(d.readInt(),1,6);for(int i=0;i<ballCount;i++)g.balls.add(new Ball(number(d.readFloat(),2000),number(d.readFloat(),2500),number(d.readFloat(),1600),number(d.readFloat(),1600),d.readBoolean()));int dropCount=bounded(d.readInt(),0,30);for(int i=0;i<dropCount;i++)g.drops.add(new Drop(number(d.readFloat(),2000),number(d.readFloat(),2500),bounded(d.readInt(),0,POWER_NAMES.length-1)));int shotCount=bounded(d.readInt(),0,200);for(int i=0;i<shotCount;i++)g.shots.add(new Shot(number(d.readFloat(),2000),number(d.readFloat(),2500)));if(d.available()!=0||(state==PLAY&&g.remaining==0)||(state==CLEAR&&g.remaining!=0))throw new java.io.IOException("Incomplete or inconsistent save");return g;}
    /**
     * Both helpers throw IOException for out-of-range, NaN or infinite values, so a bad save fails
     * in restore instead of producing a half-built engine.
     */
    private static int bounded(int v,int lo,int hi)throws java.io.IOException{if(v<lo||v>hi)throw new java.io.IOException("Invalid save value");return v;}private static float number(float v,float max)throws java.io.IOException{if(Float.isNaN(v)||Float.isInfinite(v)||Math.abs(v)>max)throw new java.io.IOException("Invalid saved number");return v;}
}
