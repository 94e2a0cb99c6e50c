/*
 * Game objects that move, animate, draw and collide each frame: projectiles, explosions, sparks,
 * traps, falling stones, fire-shooting flowers and pickups, each chosen by kind. A single draw
 * call first advances the element's state for its kind and renders it. It then marks the element
 * finished once it leaves the screen (except kind 2) and runs checkCollision, so movement and
 * collision are tied to how often draw is called. checkCollision works against the player,
 * game.enemies and the other entries of game.elements; it sets hit, finished, dying or retreat
 * flags, changes score, oxygen or gold, and adds new Elements such as explosions, sparks and
 * pickups. Sprite data is read from Game.effectsFrames or Game.objectsFrames as records of six
 * ints: source x, y, width, height, then x and y draw offsets. So frameIndex = n*6 selects record
 * n.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Element 
{
	/**
	 * Shared game state: the player, the element and effect lists, enemies, score, oxygen, gold
	 * and sound playback.
	 */
	private Game game;
    /**
     * Top-left position and size in screen pixels; width and height also form the collision box
     * and the box passed to the visibility check.
     */
    public int      posX, posY, width, height;
    /**
     * velX/velY are per-frame steps as signed bytes; kind 9 instead uses velX to pick its sprite
     * record and kind 13 uses it to pick which side to draw. phase is kind 3's motion state (0
     * arc, 1 straight) and, for kinds 19 and 20, the count of shot hits taken.
     */
    public byte     velX, velY, dir, phase, kind ;
    /**
     * finished ends the element's life for the owner of the list; hit is set by collision code and
     * is acted on in the next draw for kinds 3, 6, 9 and 17.
     */
    public boolean  finished, hit ;
    /**
     * timer is a per-kind counter: frames elapsed, signed distance travelled (kinds 2 and 6), or
     * arc half-width (kind 3). frameIndex is the offset of the current six-int sprite record.
     */
    private int     timer, frameIndex ;
    /**
     * Set once per element: in kind 2 it locks the return leg, in kind 3 it marks that the
     * one-time arc setup has run.
     */
    private boolean started;

    /**
     * Kind 0 uses these as the line's endpoints and angle; kind 3 uses start as the arc centre,
     * end as the previous position, and angle as the horizontal offset from the centre.
     */
    int startX, startY, endX, endY, angle;
    /**
     * Animation step; each kind wraps or ends it at its own bound, and kinds 4, 5, 21 and 24 end
     * when it reaches 3.
     */
    private byte animStep = 0;
    /**
     * Scratch reference for the loops over game.elements in checkCollision.
     */
    Element other;
    /**
     * Written by steerTowards with the last distances; kind 3 first stores its aim point here
     * before the call overwrites them.
     */
    int distX, distY;

	
	/**
	 * dirX, dirY and type are cast to byte, so values outside -128..127 wrap. Passing
	 * finished=true makes an element that never scores or collides, because those paths check
	 * !finished.
	 */
	public Element(int x,int y,int w,int h, int dirX,int dirY,boolean finished,int type,  Game game)
	{
		this.game = game;
		posX=x ; posY=y ; width=w ; height=h ;
		velX=(byte)dirX ; velY=(byte)dirY ; this.finished=finished; this.kind=(byte)type ;
	}
	
    /**
     * draw and calculate position
     * @param g
     */
    public void draw( Graphics g ) 
    {
        // Any exception thrown while updating or drawing is logged and swallowed; the visibility
        // check and checkCollision below still run for that frame.
        try
        {
            switch (kind) 
            {
                case 0: //hook head and line
                    // Line length in pixels; the anchor hangs this far above posY and the hook
                    // swings below it.
                    timer=75 ;//length of line
                    startX=posX ;
                    startY=posY-(timer);
                    // An angle of 0 is treated as not yet set and starts the sway at 85.
                    angle=(angle==0)?85:angle ;
                    // The end point is the anchor plus length times the trig value, divided by 255
                    // to bring it back to pixels.
                    endX=startX+ (timer)*Game.cos(angle)/255;
                    endY=startY+ (timer)*Game.sin(angle)/255;
                    // While the player is in action 8 and the hook is hit, the player is pinned to
                    // the hook end and the swing is wide. Example: angle 130 with velX -1 gives
                    // 130+8=138, which is clamped to 135 and reverses velX to 1.
                    if ( hit && game.player.action==8)
                    {
                        game.player.x=endX;
                        game.player.y=endY;
                        angle-=( 8)*velX ;
                        if (angle>135){angle=135;velX*=-1;}
                        else if (angle<45){angle=45;velX*=-1;}
                        // The player's lean follows the swing side. Below 90 it is 1 when
                        // facing==1 and 2 otherwise; above 100 it is swapped; from 90 to 100 it is
                        // 0.
                        if (angle<90){game.player.lean=(byte)((game.player.facing==1)?1:2);}
                        else if (angle>100 ){game.player.lean=(byte)((game.player.facing==1)?2:1);}
                        else{game.player.lean=0;}
                    }
                    else
                    {
                        // Idle sway: one degree per frame per unit of velX, bouncing between 85
                        // and 95. A velX of 0 leaves the hook still.
                        angle-=velX ;
                        if (angle>95){angle=95;velX*=-1;}
                        else if (angle<85){angle=85;velX*=-1;}
                    }
                    // The rope is three 1-pixel solid lines side by side (0 is the solid stroke
                    // style), with a dotted line drawn over the middle.
                    g.setStrokeStyle(0);
                    g.setColor(0x000000);
                    g.drawLine(startX-1, startY, endX-1, endY);
                    g.setColor(0x8C6529);
                    g.drawLine(startX, startY, endX, endY);
                    g.setColor(0x3A2819);
                    g.drawLine(startX+1, startY, endX+1, endY);

                    g.setStrokeStyle(Graphics.DOTTED);
                    g.setColor(0x4A2810);
                    g.drawLine(startX, startY, endX, endY);
                    // animStep is never advanced in this kind, so the hook head is record 25 on
                    // map type 3 and record 24 otherwise.
                    if(Game.mapType==3)frameIndex = (25+animStep)*6;
                    else frameIndex = (24+animStep)*6;

                    g.drawRegion(Game.effectsImage,
                            Game.effectsFrames[ frameIndex+0],
                            Game.effectsFrames[ frameIndex+1],
                            Game.effectsFrames[ frameIndex+2],
                            Game.effectsFrames[ frameIndex+3],
                            0,endX+ Game.effectsFrames[ frameIndex+4],
                            endY+Game.effectsFrames[ frameIndex+5],
                            0);
                    break;

                case 1: //thrown knife
                case 16:
                    // Kinds 1 and 16 share this movement and look; they differ only in what
                    // checkCollision lets them hit.
                    posX +=velX ;
                    g.drawRegion(Game.effectsImage,
                            Game.effectsFrames[ 0 ],
                            Game.effectsFrames[ 1 ],
                            Game.effectsFrames[ 2 ],
                            Game.effectsFrames[ 3 ],
                            0,posX,posY,
                            0);
                    // Three trail sprites, each a random record from 1 to 3, placed 6, 12 and 18
                    // px behind the knife on the side opposite its motion and 1 px higher.
                    for (int i=1 ; i<4 ;i++)
                    {
                        int trail=Game.random(1 , 3 )*6;
                        g.drawRegion(Game.effectsImage,Game.effectsFrames[ trail+0 ],
                        Game.effectsFrames[ trail+1 ],
                        Game.effectsFrames[ trail+2 ],
                        Game.effectsFrames[ trail+3 ],
                        0,(velX<0)? posX+6*i:posX-6*i,posY-1,0);
                    }
                    break;

                case 2: //boomerang: flies out half a screen, then comes back
                    // timer holds the signed distance flown out. Once it reaches half the screen
                    // width, started stays true and the boomerang moves back by velX each frame.
                    if (!started && Math.abs(timer) < (Game.screenWidth >>1) )
                    {
                        posX+=velX ;
                        timer+=velX ;
                    }
                    else
                    {
                        started=true ;
                        posX-=velX ;
                        timer-=velX ;
                        // It finishes once it has passed 28 px beyond its start on the far side.
                        // Example: screen width 240, velX 4: it goes out until timer is 120, then
                        // returns, and finishes when timer drops to -32.
                        if ((velX<0 && timer>28)||(velX>0 && timer<-28))
                        {
                            finished=true ;
                        }
                    }
                    frameIndex = (5+animStep)*6 ;
                    g.drawRegion(Game.effectsImage,
                            Game.effectsFrames[ frameIndex+0 ],
                            Game.effectsFrames[ frameIndex+1 ],
                            Game.effectsFrames[ frameIndex+2 ],
                            Game.effectsFrames[ frameIndex+3 ],
                            0,posX+Game.effectsFrames[ frameIndex+4 ],
                            posY+Game.effectsFrames[ frameIndex+5 ],
                            0);
                    // Spin animation cycles records 5, 6, 7.
                    animStep= (animStep<2)?(byte)(animStep+1):0 ;
                    break;

                case 3: //arcing strike toward the player
                {
                    // Arc height, half of timer; the first setup below sets timer.
                    int diff=timer>>1; //arc height
                    if (!started)
                    {
                        // One-time setup: aim at a spot beside the player, half the horizontal
                        // distance becomes the arc half-width (at least 28), and the arc centre is
                        // placed that far ahead. Example: posX 200, target 120, dir -1: timer 40,
                        // diff 20, startX 160, angle 40.
                        dir= (byte)((velX<0)?-1:1) ;
                        endX=game.player.x+((dir<0)? width*2:-width) ;
                        endY=posY ;
                        // endX/endY are first used as the landing point of the arc, for computing
                        // timer and as the origin for steerTowards.
                        timer=Math.abs(posX-endX);
                        timer>>=1;
                        if (timer<28)timer=28;
                        diff=(timer>>1);
                        startX=posX+(dir<0?-timer:timer);
                        startY=posY;
                        // angle starts at minus dir times timer, so the first arc position equals
                        // the current posX.
                        angle=(dir<0?timer:-timer);
                        started=true ;
                        // Aim point for the straight phase: the player's x (plus one element width
                        // when moving left) at the height of posY plus the player's height.
                        distX=game.player.x+((dir<0)?width:0);
                        distY=posY+game.player.height ;
                        // Sets velX/velY for phase 1 to the direction from the arc's landing point
                        // toward the aim point, at speed factor 3.
                        steerTowards( endX, endY, distX, distY, 3 );
                        // From here on endX/endY hold the previous frame's position, used for the
                        // trail sprite.
                        endX=posX ;
                        
                    }
                    switch (phase)
                    {
                        case 0:
                            // posX/posY are compared with last frame's drawn position, so any
                            // change made to them elsewhere also shifts the arc centre.
                            startX+=(posX-endX);
                            startY+=(posY-endY);
                            posX =angle+startX ;
                            // Parabola through the centre: at angle ±timer the height is startY,
                            // and at angle 0 it is startY-diff. Example: timer 40, diff 20, angle
                            // 20 gives 20*400/1600=5, so posY = startY-15.
                            posY =diff*angle*angle/(timer*timer)+startY-diff;
                            if (dir==-1)
                            {
                                // Five pixels per frame along the arc; after passing the far end,
                                // phase 1 continues in a straight line with the velocities set by
                                // steerTowards.
                                angle-=5 ;
                                if (angle<-timer){phase=1;}
                            }
                            else
                            {
                                angle+=5 ;
                                if (angle>timer)phase=1 ;
                            }
                            break;
                        case 1:
                            if (!hit)
                            {
                                posX +=velX ;
                                posY +=velY ;
                            }
                            break;
                    }
                    // The trail sprite, a random record 1 to 3, is drawn at last frame's position
                    // before that position is updated.
                    frameIndex=Game.random(1 , 3 )*6 ;
                    g.drawRegion(Game.effectsImage,
                            Game.effectsFrames[ frameIndex+0 ],
                            Game.effectsFrames[ frameIndex+1 ],
                            Game.effectsFrames[ frameIndex+2 ],
                            Game.effectsFrames[ frameIndex+3 ],
                            0,endX,endY,
                            0);
                    endX=posX ;
                    endY=posY ;
                    // A hit set by checkCollision in an earlier frame plays sound 10, adds an
                    // explosion of kind 4 centred 12 px up and left, and ends this element.
                    if (hit)
                    {
                        game.playSound(10);
                        game.elements.addElement(new Element(posX-12,posY-12,18,56,0,0,false,4,game));
                        finished=true ;
                    }
                    else
                    {
                        frameIndex=(animStep+8)*6 ;
                        g.drawRegion(Game.effectsImage,
                        Game.effectsFrames[ frameIndex+0 ],
                        Game.effectsFrames[ frameIndex+1 ],
                        Game.effectsFrames[ frameIndex+2 ],
                        Game.effectsFrames[ frameIndex+3 ],
                        0,posX,posY,
                        0);
                        // animStep is reset every frame, so the projectile is always drawn with
                        // record 8.
                        animStep=0;
                    }
                    break;
                }

                case 4: //explosion
                    // Four frames, records 9 to 12. The frame with animStep 3 is still drawn but
                    // is already finished, so it deals no damage in checkCollision.
                    if (animStep==3)finished=true ;
                    frameIndex = (9+animStep)*6 ;
                    // The same frame is drawn three times: shifted left by half its width, up by
                    // half its height, and right by half its width.
                    g.drawRegion(Game.effectsImage,
                            Game.effectsFrames[ frameIndex+0 ],
                            Game.effectsFrames[ frameIndex+1 ],
                            Game.effectsFrames[ frameIndex+2 ],
                            Game.effectsFrames[ frameIndex+3 ],
                            0,posX -(Game.effectsFrames[ frameIndex+2 ]>>1),posY,
                            0);
                    g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ],
							Game.effectsFrames[ frameIndex+1 ],
							Game.effectsFrames[ frameIndex+2 ],
							Game.effectsFrames[ frameIndex+3 ],
                            0,posX,posY-(Game.effectsFrames[ frameIndex+3 ]>>1),
                            0);
					g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ],
							Game.effectsFrames[ frameIndex+1 ],
							Game.effectsFrames[ frameIndex+2 ],
							Game.effectsFrames[ frameIndex+3 ],
                            0,posX +(Game.effectsFrames[ frameIndex+2 ]>>1),posY,
							0);
					animStep++ ;
                    break;

                case 5:
                    // Four frames, object records 5 to 8, finishing on the fourth.
                    if (animStep==3)finished=true ;
                    frameIndex = (5+animStep)*6 ;
                    g.drawRegion(Game.objectsImage,
                            Game.objectsFrames[ frameIndex+0 ],
                            Game.objectsFrames[ frameIndex+1 ],
                            Game.objectsFrames[ frameIndex+2 ],
                            Game.objectsFrames[ frameIndex+3 ],
                            0,posX +Game.objectsFrames[ frameIndex+4 ],
                            posY+Game.objectsFrames[ frameIndex+5 ],
                            0);
                    animStep++ ;
                    break;

                case 6: //thrown knife that explodes when it hits or flies too far
                    posX+=velX ;
                    // timer tracks the signed distance flown. Example: velX 8 exceeds 112 after 15
                    // frames (timer 120), giving an explosion of kind 4 even without a hit.
                    timer+=velX ;
                    frameIndex = (9+animStep)*6 ;
                    g.drawRegion(Game.objectsImage,
                            Game.objectsFrames[ frameIndex+0 ],
                            Game.objectsFrames[ frameIndex+1 ],
                            Game.objectsFrames[ frameIndex+2 ],
                            Game.objectsFrames[ frameIndex+3 ],
                            0,posX,posY,
                            0);
                    animStep= (animStep<2)?(byte)(animStep+1):0;
                    if (Math.abs(timer)>112 || hit)
                    {
                        game.elements.addElement(new Element(posX-12,posY-12,18,56,0,0,false,4,game));
                        finished=true ;
                    }
                    break;

                // The base sprite (record 0) is always drawn; records 1 to 4 are overlaid while
                // animStep is non-zero.
                case 7: //trap, dangerous on frames 2 and 3
                    frameIndex=0 ;
                    g.drawRegion(Game.objectsImage,
                            Game.objectsFrames[ frameIndex+0 ],
                            Game.objectsFrames[ frameIndex+1 ],
                            Game.objectsFrames[ frameIndex+2 ],
                            Game.objectsFrames[ frameIndex+3 ],
                            0,posX,posY,
                            0);
                    frameIndex = (animStep)*6 ;
                    if (animStep!=0)
                    {
						g.drawRegion(Game.objectsImage, Game.objectsFrames[ frameIndex+0 ],
							Game.objectsFrames[ frameIndex+1 ],
							Game.objectsFrames[ frameIndex+2 ],
							Game.objectsFrames[ frameIndex+3 ],
							0,posX +Game.objectsFrames[ frameIndex+4 ],
							posY+Game.objectsFrames[ frameIndex+5 ],
							0) ;
                    }
                    // After more than 25 idle frames the trap steps through animStep 1,2,3,4 one
                    // per frame, then returns to 0 and resets timer. The first cycle idles for 26
                    // frames and later ones for 25, because timer is incremented right after the
                    // reset.
                    if (timer>25)
                    {
                        animStep= (animStep<4)?(byte)(animStep+1):0;
                        if (animStep==0)timer=0 ;
                    }
                    timer++ ;
                    break;

                case 9: //falling stone
                    // The sprite record comes from velX (record 16+velX). Once hit, record 18 is
                    // drawn for one last frame and then the stone finishes.
                    if (hit)
                        frameIndex=108 ;
                    else
                        frameIndex=((16+velX)*6) ;
                    // Game.random(0,7) is passed as the drawRegion transform, so each frame uses
                    // one of the eight rotation or mirror transforms.
                    g.drawRegion(Game.objectsImage,
                            Game.objectsFrames[ frameIndex+0 ],
                            Game.objectsFrames[ frameIndex+1 ],
                            Game.objectsFrames[ frameIndex+2 ],
                            Game.objectsFrames[ frameIndex+3 ],
                            Game.random(0 , 7 ),posX +Game.objectsFrames[ frameIndex+4 ],
                            posY+Game.objectsFrames[ frameIndex+5 ],
                            0);
                    posY+=velY ;
                    if (hit)finished=true;
                    break;

                case 10: //star sparkles
                    // Each frame draws width/2 sparkles (none if width is under 2), each a random
                    // record 13 to 15 at a random spot inside the width×height box. The effect
                    // lasts 17 frames.
                    for ( int i=0 ; i<width/2 ; i++ )
                    {
                        frameIndex = (13+ Game.random(0 , 2 ))*6 ;
                        g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ],
                                Game.effectsFrames[ frameIndex+1 ],
                                Game.effectsFrames[ frameIndex+2 ],
                                Game.effectsFrames[ frameIndex+3 ],
                                0,posX +Game.effectsFrames[ frameIndex+4 ] + Game.random(0 , width ),
                                posY+Game.effectsFrames[ frameIndex+5] + Game.random(0 , height),
                                0);
                    }
                    timer++ ;
                    if (timer>16)finished=true ;
                    break;

                case 11:
                    // Cycles records 16, 17, 18 by timer. Score +50 is added once, on the first
                    // draw, when timer becomes 1; the element finishes after 11 draws.
                    frameIndex=(16+(timer%3))*6 ;
                    g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ],
							Game.effectsFrames[ frameIndex+1 ],
							Game.effectsFrames[ frameIndex+2 ],
							Game.effectsFrames[ frameIndex+3 ],
							0,posX +Game.effectsFrames[ frameIndex+4 ],
							posY+Game.effectsFrames[ frameIndex+5 ],
							0);
                    timer++ ;
                    if (timer>10)finished=true ;
                    else
                    {
                        if (timer==1&&!finished)
                        {
                            game.score+=50 ;
                        }
                    }
                    break;

                case 12:
                    // Record 20, drawn for 21 frames.
                    frameIndex=120 ;
                    g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ],
                            Game.effectsFrames[ frameIndex+1 ],
                            Game.effectsFrames[ frameIndex+2 ],
                            Game.effectsFrames[ frameIndex+3 ],
                            0,posX +Game.effectsFrames[ frameIndex+4 ] ,
                            posY+Game.effectsFrames[ frameIndex+5 ] ,
                            0);
                    timer++ ;
                    if (timer>20)finished=true ;
                    break;

                case 13: //hit spark, drawn to one or both sides
                    frameIndex = (21+animStep)*6 ;
                    // velX 0 draws the spark on both sides; 1 draws it right-anchored at the
                    // point; -1 draws it mirrored and left-anchored. Any other value draws
                    // nothing. Records 21 to 23, finishing after the third frame.
                    if (velX==0||velX==1)
                        g.drawRegion(Game.effectsImage,
                                Game.effectsFrames[ frameIndex+0 ],Game.effectsFrames[ frameIndex+1 ],Game.effectsFrames[ frameIndex+2 ],Game.effectsFrames[ frameIndex+3 ],
                                0,posX +Game.effectsFrames[ frameIndex+4 ],posY+Game.effectsFrames[ frameIndex+5 ],Graphics.VCENTER|Graphics.RIGHT);
                    if (velX==0||velX==-1)
                        g.drawRegion(Game.effectsImage,
                                Game.effectsFrames[ frameIndex+0 ],Game.effectsFrames[ frameIndex+1 ],Game.effectsFrames[ frameIndex+2 ],Game.effectsFrames[ frameIndex+3 ],
                                Sprite.TRANS_MIRROR,posX +Game.effectsFrames[ frameIndex+4 ],posY+Game.effectsFrames[ frameIndex+5 ],Graphics.VCENTER|Graphics.LEFT);
                    animStep++ ;
                    if (animStep>2)finished=true ;
                    break;

                case 14: //falling object, accelerates until it leaves the screen
                    // Record 25 on map type 4, otherwise 19.
                    frameIndex=((Game.mapType==4)? 25:19)*6 ;
                    g.drawRegion(Game.objectsImage,
                            Game.objectsFrames[ frameIndex+0  ],Game.objectsFrames[ frameIndex+1 ],Game.objectsFrames[ frameIndex+2 ],Game.objectsFrames[ frameIndex+3 ],
                            0,posX +Game.objectsFrames[ frameIndex+4 ],posY+Game.objectsFrames[ frameIndex+5 ],0);
                    // Falls faster by 1 px per frame each frame, up to 10 px per frame, and
                    // finishes once its top is below the screen height.
                    velY=(velY<10)?(byte)(velY+1):velY ;
                    posY+=velY ;
                    finished=(posY>Game.screenHeight);
                    break;

                case 15:
                    // Flies straight with the boomerang's animation; its player hit check is the
                    // shared one at the end of checkCollision.
                    posX+=velX ;
                    frameIndex = (5+animStep)*6 ;
                    g.drawRegion(Game.effectsImage,
                            Game.effectsFrames[ frameIndex+0 ],
                            Game.effectsFrames[ frameIndex+1 ],
                            Game.effectsFrames[ frameIndex+2 ],
                            Game.effectsFrames[ frameIndex+3 ],
                            0,posX+Game.effectsFrames[ frameIndex+4 ],
                            posY+Game.effectsFrames[ frameIndex+5 ],
                            0);
                    animStep= (animStep<2)?(byte)(animStep+1):0 ;
                    break;

				case 17: //knife shot, scatters particles once it hits
                    // After a hit the knife stops, flickers records 27 to 29, and each frame adds
                    // a kind 18 particle 14*timer px ahead in its velX direction: 14, 28, 42, 56
                    // and 70 px, then it finishes.
                    if (hit)
                    {
                        animStep=(byte)Game.random(1 , 3 );
                        timer++ ;
                        game.elements.addElement(new Element(posX + ((velX<0)? -timer*14 : timer*14),posY,14,14,0,0,false,18,game));
                        if (timer>4)finished=true ;
                    }
                    else
                    {
                        posX+=velX ;
                        posY+=velY ;
                        animStep=0 ;
                    }
					frameIndex= (26+animStep)*6 ;
					// Drawn unmirrored when moving left and mirrored otherwise, so a velX of 0
					// counts as right.
					g.drawRegion(Game.objectsImage, Game.objectsFrames[ frameIndex+0 ],
							Game.objectsFrames[ frameIndex+1 ],
							Game.objectsFrames[ frameIndex+2 ],
							Game.objectsFrames[ frameIndex+3 ],
							(velX < 0) ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR , posX +Game.objectsFrames[ frameIndex+4 ],
							posY+Game.objectsFrames[ frameIndex+5 ],
							0);
                    break;

                case 18: //knife particle
                    // animStep goes 1,2,3,1,… (records 27 to 29), and the particle finishes after
                    // five frames.
                    animStep= (animStep>2)?1:(byte)(animStep+1);
                    timer++ ;
                    if (timer>4)finished=true ;
                    frameIndex= (26+(animStep))*6 ;
                    g.drawRegion(Game.objectsImage, Game.objectsFrames[ frameIndex+0 ],
							Game.objectsFrames[ frameIndex+1 ],
							Game.objectsFrames[ frameIndex+2 ],
							Game.objectsFrames[ frameIndex+3 ],
							(velX < 0) ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR , posX +Game.objectsFrames[ frameIndex+4 ],
							posY+Game.objectsFrames[ frameIndex+5 ],
							0);
                    break;

                case 19: //flower that shoots one fire bomb
                    frameIndex = (30)*6 ;
                    timer++ ;
                    // Cycle of 100 frames: opens over the first 25 frames, fires at frame 35,
                    // closes from 51 to 74, then restarts. checkCollision lets a shot (kind 23) hit
                    // it only while timer is at most 60, a fireball (kind 25) only after.
                    if (timer<25)
                    {
                        // Opens one step every 3 frames, at timer 3, 6 and 9, up to step 3.
                        animStep= (animStep<3 && timer%3==0)?(byte)(animStep+1):animStep;
                    }
                    else if (timer==35)
                    {
                        // At frame 35 it adds a small flash (kind 24) at the mouth and one fire
                        // bomb (kind 22) falling 2 px per frame.
                        game.elements.addElement(new Element(posX +9 -3,
                                    posY+14 -14,0,0,
                                    0,0,false,24,game));
                        game.elements.addElement(new Element(posX + 9,posY + 14,9,8,0,2 ,false ,
                                22 ,game ));
                    }
                    else if (timer>50 && timer<75)
                    {
                        // Closes one step at timer 51, 54 and 57, back to step 0; from 75 to 99
                        // nothing changes.
                        animStep= (animStep>0 && timer%3==0)?(byte)(animStep-1):animStep;
                    }
                    else if(timer>=100)
                        timer=0 ;

					// The opening step moves the source x by 28 px per step within the same sprite
					// row.
					g.drawRegion(Game.objectsImage, Game.objectsFrames[ frameIndex+0 ] + (animStep*28),
							Game.objectsFrames[ frameIndex+1 ],
							Game.objectsFrames[ frameIndex+2 ],
							Game.objectsFrames[ frameIndex+3 ],
							0,posX +Game.objectsFrames[ frameIndex+4 ],
							posY+Game.objectsFrames[ frameIndex+5 ],
							0);
                    break;

                case 20: //flower that shoots three fire bombs
                    // Same 100-frame cycle as kind 19, using record 31 and firing three bombs.
                    frameIndex = (31)*6 ;
                    timer++ ;
                    if (timer<25)
                    {
                        animStep= (animStep<3 && timer%3==0)?(byte)(animStep+1):animStep;
                    }
                    else if (timer==35)
                    {
                        // Three flashes and three bombs 10 px apart, with horizontal steps -1, 0
                        // and 1 so they fan out as they fall.
                        game.elements.addElement(new Element((posX + 0  -3),(posY + 19 -14),0,0,0,0,false,24,game));
                        game.elements.addElement(new Element((posX + 10 -3),(posY + 19 -14),0,0,0,0,false,24,game));
                        game.elements.addElement(new Element((posX + 20 -3),(posY + 19 -14),0,0,0,0,false,24,game));
                        game.elements.addElement(new Element(posX + 0,posY + 19,9,8 ,-1,2 ,false,22, game));
                        game.elements.addElement(new Element(posX + 10,posY + 19,9,8 ,0,2 ,false,22, game));
                        game.elements.addElement(new Element(posX + 20,posY + 19,9,8 ,1,2 ,false,22, game));
                    }
                    else if (timer>50 && timer<75)
                    {
                        animStep= (animStep>0 && timer%3==0)?(byte)(animStep-1):animStep;
                    }
                    else if(timer>=100)
                        timer=0 ;

					g.drawRegion(Game.objectsImage, Game.objectsFrames[ frameIndex+0 ] + (animStep*28),
							Game.objectsFrames[ frameIndex+1 ],
							Game.objectsFrames[ frameIndex+2 ],
							Game.objectsFrames[ frameIndex+3 ],
							0,posX +Game.objectsFrames[ frameIndex+4 ],
							posY+Game.objectsFrames[ frameIndex+5 ],
							0);
                    break;

                case 21: //explosion
                    // Same four frames as kind 4, drawn once with no offset. It deals no damage
                    // because checkCollision has no case for it.
                    if (animStep==3)finished=true ;
                    frameIndex = (9+animStep)*6 ;
                    g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ],
									Game.effectsFrames[ frameIndex+1 ],
									Game.effectsFrames[ frameIndex+2 ],
									Game.effectsFrames[ frameIndex+3 ],
									0,posX,posY,
									0);
                    animStep++ ;
                    break;

                case 22: //fire bomb
                    frameIndex=156 ;
                    // Moves by velX/velY each frame with a fixed sprite (record 26). Its ground
                    // check and its destruction by shots happen in checkCollision.
                    posX+=velX ;
                    posY+=velY ;
                    g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ],
							Game.effectsFrames[ frameIndex+1 ],
							Game.effectsFrames[ frameIndex+2 ],
							Game.effectsFrames[ frameIndex+3 ],
							0,posX +Game.effectsFrames[ frameIndex+4 ],
							posY+Game.effectsFrames[ frameIndex+5 ],
							0);
                    break;

                case 23:
                    // Player shot (record 31) moving by velX/velY. checkCollision lets it hit fire
                    // bombs and flowers.
                    frameIndex=186 ;
                    posX+=velX ;
                    posY+=velY ;
                    g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ],
							Game.effectsFrames[ frameIndex+1 ],
							Game.effectsFrames[ frameIndex+2 ],
							Game.effectsFrames[ frameIndex+3 ],
							0,posX +Game.effectsFrames[ frameIndex+4 ],
							posY+Game.effectsFrames[ frameIndex+5 ],
							0);
                    break;

                case 24: //small fireball explosion
                    // Four frames, records 27 to 30, finishing on the fourth.
                    if (animStep==3)finished=true ;
                    frameIndex= (animStep+27)*6  ;
					g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ],
							Game.effectsFrames[ frameIndex+1 ],
							Game.effectsFrames[ frameIndex+2 ],
							Game.effectsFrames[ frameIndex+3 ],
							0,posX +Game.effectsFrames[ frameIndex+4 ],
							posY+Game.effectsFrames[ frameIndex+5 ],
							0);
					animStep++ ;
					break;

                case 25:
                    frameIndex=192 ;
                    posX+=velX ;
                    posY+=velY ;
                    // Four animation frames taken side by side from record 32, stepping the source
                    // x by the record's width.
                    animStep= (animStep<3)?(byte)(animStep+1):0;
					g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ]+(animStep*Game.effectsFrames[ frameIndex+2 ]),
							Game.effectsFrames[ frameIndex+1 ],
							Game.effectsFrames[ frameIndex+2 ],
							Game.effectsFrames[ frameIndex+3 ],
							0,posX +Game.effectsFrames[ frameIndex+4 ],
							posY+Game.effectsFrames[ frameIndex+5 ],
							0);
                    break;

                case 26: //gold pickup, blinking
                    frameIndex=192 ;
                    // Blinks by drawing only on even timer values; gold +3 is added once, on the
                    // first draw, and the pickup finishes after 11 draws.
                    if (timer%2==0)
					g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ],Game.effectsFrames[ frameIndex+1 ],
							Game.effectsFrames[ frameIndex+2 ],Game.effectsFrames[ frameIndex+3 ],
							0,posX +6,
							posY+6,0);
                    timer++ ;
                    if (timer>10)finished=true ;
                    else{if (timer==1 && !finished)game.gold+=3 ;}
                    break;

                case 27: //oxygen pickup, blinking
                    frameIndex=198 ;
                    if (timer%2==0)
					g.drawRegion(Game.effectsImage, Game.effectsFrames[ frameIndex+0 ],Game.effectsFrames[ frameIndex+1 ],
							Game.effectsFrames[ frameIndex+2 ],Game.effectsFrames[ frameIndex+3 ],
							0,posX +Game.effectsFrames[ frameIndex+4 ],
							posY+Game.effectsFrames[ frameIndex+5 ],
							0);
                    timer++ ;
                    if (timer>10)finished=true ;
                    else
                    {
                        // Oxygen is raised by 75 and capped at 100 on the first draw only, with
                        // sound 8.
                        if (timer==1&&!finished)
                        {
                            game.oxygen+=75 ;
                            if (game.oxygen>100)game.oxygen=100 ;
                            game.playSound(8);
                        }
                    }
                    break;

                case 28:
                    // Static object record 32; it has no end of its own and finishes only through
                    // the visibility check.
                    frameIndex=192 ;
					g.drawRegion(Game.objectsImage, Game.objectsFrames[ frameIndex+0 ],Game.objectsFrames[ frameIndex+1 ],
							Game.objectsFrames[ frameIndex+2 ],Game.objectsFrames[ frameIndex+3 ],
							0,posX +Game.objectsFrames[ frameIndex+4 ],
							posY+Game.objectsFrames[ frameIndex+5 ],
							0);
                    break;

                case 29:
                    frameIndex=192 ;
					g.drawRegion(Game.objectsImage, Game.objectsFrames[ frameIndex+0 ],
                            Game.objectsFrames[ frameIndex+1 ],
                            Game.objectsFrames[ frameIndex+2 ],
                            Game.objectsFrames[ frameIndex+3 ],
                            0,posX +Game.objectsFrames[ frameIndex+4 ],
                            posY+Game.objectsFrames[ frameIndex+5 ],
                            0);
                    // Besides record 32, it draws a 24×54 column from a fixed source area at y
                    // 106, stepping 24 px per frame over three frames.
                    animStep=(animStep<2)?(byte)(animStep+1):0;
					g.drawRegion(Game.objectsImage, 24*animStep,
							106,
							24,
							54,
							0,posX +2,
							posY-35,
							0);
                    break;
            }
        }
        catch (Exception e)
        {
         System.out.println("err in Elements draw "+kind+" type>>"+e) ;
        }

        // the boomerang may leave the screen and come back
        if (kind!=2 && !game.isVisible(posX, posY, width, height))
        {
            finished=true ;
        }
        
        // Runs after movement so that collisions use this frame's position; each case checks
        // !finished itself.
        checkCollision();
    }

    /**
     * check collision with other objects
     */
    private void checkCollision()
    {
        try
        {
            // Cases that return handle everything themselves. Kinds 2 and 15 break out of the
            // switch to reach the shared player check after it.
            switch (kind)
            {
                case 1: //knife bullet
                    // The player is not hit while in action 4.
                    if (!finished && Game.intersects(posX, posY, width, height,  game.player.x, game.player.y, game.player.width, game.player.height ) && game.player.action!=4)
                    {
                        game.player.hit=true ;
                        finished=true ;
                    }
                    return;

                case 2: //boomerang
                    if (!finished)
                    {
                        // Only enemies of type 5 are affected: they are told to retreat and the
                        // boomerang ends.
                        for (int i=0;i<game.enemies.size();i++)
                        {
                            Enemy enemy =(Enemy)game.enemies.elementAt( i );
                            if (enemy.type==5 && Game.intersects(posX, posY, width, height,  enemy.posX, enemy.posY, enemy.width, enemy.height ))
                            {
                                enemy.retreat=true ;
                                finished=true ;
                            }
                        }
                    }
                    break;
                    
                case 3:
                    // When the player is in action 4, the player box shrinks to its lower half.
                    // Example: y 100, height 40 gives a box from y 120 that is 20 tall. The same
                    // shape is used by kinds 7, 9, 17, 18 and the shared check.
                    if (!finished && !hit && Game.intersects(posX, posY, width, height,  game.player.x, game.player.y + ((game.player.action==4)?( game.player.height/2):0), game.player.width, game.player.height /(( (game.player.action==4)?2:1)) ))
                    {
                        game.player.hit=true ;
                        // hit is set here, so the explosion and removal happen in the next draw;
                        // the !hit guard keeps the 10-point oxygen loss to once.
                        game.oxygen-=10 ;
                        hit=true ;
                    }
                    return;

                case 4: //explosion
                    if (!finished)
                    {
                        for (int i=0;i<game.enemies.size();i++)
                        {
                            Enemy enemy =(Enemy)game.enemies.elementAt( i );
                            // The blast reaches one width to the left and three to the right of
                            // its position; every enemy inside is set dying and scores 100, once:
                            // enemies already dying are skipped.
                            if (!enemy.dying && Game.intersects(posX-width, posY, width*4, height, enemy.posX, enemy.posY, enemy.width, enemy.height ))
                            {
                                enemy.dying=true ;
                                game.score+=100 ;
                            }
                        }
                    }
                    return;

                case 6: //knife
                    if (!finished)
                    {
                        for (int i=0;i<game.enemies.size();i++)
                        {
                            Enemy enemy =(Enemy)game.enemies.elementAt( i );
                            // The enemy box is a 5-px-wide strip starting at the enemy's
                            // horizontal centre. Any overlapping enemy sets hit, and the knife
                            // explodes on its next draw.
                            if (Game.intersects(posX, posY, width, height, enemy.posX +(enemy.width>>1), enemy.posY, 5, enemy.height ))
                            {
                                hit=true ;
                            }
                        }
                    }
                    return;

                case 7:
                    // Only on animation steps 2 and 3. The box starts half a width left of posX
                    // and is a quarter width wide; the player in action 4 is never hit.
                    if ( !finished&&(animStep==2||animStep==3) && Game.intersects(posX-(width>>1), posY, width>>2, height, game.player.x, game.player.y + ((game.player.action==4)?(game.player.height/2):0), game.player.width, game.player.height /( ((game.player.action==4)?2:1) )) && game.player.action!=4)
                    {
						game.player.hit=true ;
                    }
                    return;

                case 9: //stone
                    // Guarded by !hit, so the stone hurts the player once and then finishes on its
                    // next draw.
                    if (!finished && !hit && Game.intersects(posX, posY, width, height,  game.player.x, game.player.y + ((game.player.action==4)?( game.player.height/2):0), game.player.width, game.player.height /( ((game.player.action==4)?2:1) )))
                    {
                        game.player.hit=true ;
                        hit=true ;
                    }
                    return;

                case 15:
                    break;

                case 16: //knife that hits enemies
                    if (!finished)
                    {
                        for (int i=0;i<game.enemies.size();i++)
                        {
                            Enemy enemy =(Enemy)game.enemies.elementAt( i );
                            // The loop does not stop after a hit, so in that frame every
                            // overlapping enemy that is not dying is set dying, scores 100 and
                            // gets its own spark. The sparks go into game.effects.
                            if (!enemy.dying && Game.intersects(posX, posY, width, height, enemy.posX, enemy.posY, enemy.width, enemy.height ))
                            {
                                enemy.dying=true ;
                                game.score+=100 ;
                                finished=true ;
                                game.effects.addElement(new Element(enemy.posX+(enemy.width>>1),posY,0,0,(velX<0)?-1:1,0,false,13,game));
                            }
                        }
                    }
                    return;

                case 17: //knife shot
                case 18: //knife particle
                    // Particles and the knife hit the player on every frame they overlap; unlike
                    // kinds 3 and 9, there is no !hit guard.
                    if (!finished && Game.intersects(posX, posY, width, height,  game.player.x, game.player.y + ((game.player.action==4)?( game.player.height/2):0), game.player.width, game.player.height /( ((game.player.action==4)?2:1) )))
                    {
                        game.player.hit=true ;
                        hit=true ;
                    }
                    return;

                case 22: //fire bomb hits the ground strip at the bottom of the screen
                    // The test does not use the element being looped over, and !finished makes it
                    // act once. It therefore runs only when game.elements is not empty. Touching
                    // the bottom 28-px strip adds an explosion of kind 21 and costs 5 oxygen.
                    for (int i=0;i<game.elements.size();i++)
                    {
                        other =(Element)game.elements.elementAt( i );
                        if (!finished && Game.intersects(posX, posY, width, height, 0, Game.screenHeight-28, Game.screenWidth, 28))
                        {
                            game.elements.addElement(new Element(posX-12,posY-12,18,56,0,0,false,21,game));
                            game.oxygen-=5 ;
                            finished=true ;
                        }
                    }
                    return;

                case 23:
                    for (int i=0;i<game.elements.size();i++)
                    {
                        other =(Element)game.elements.elementAt( i );
                        // A shot only interacts with live fire bombs and flowers. Flowers can be
                        // hurt only while their timer is at most 60; otherwise the shot passes
                        // through them.
                        if (!finished && (other.kind==22 || other.kind==19||other.kind==20) && !other.finished && Game.intersects(posX, posY, width, height, other.posX, other.posY, other.width, other.height ))
                        {
                            if (other.kind==19)
                            {
                                if (other.timer <= 60 )
                                {
                                    other.phase++;//count of hits, the flower dies after the last one
                                    // A one-bomb flower dies on its third hit (phase > 2), a
                                    // three-bomb flower on its sixth (phase > 5). Each hit uses up
                                    // the shot and adds an explosion of kind 21 to game.effects.
                                    other.finished=(other.phase>2) ;
                                    finished=true ;
                                    game.effects.addElement(new Element(posX -12,posY -12,18,56,0,0,false,21,game));
                                }
                            }
                            else if (other.kind==20)
                            {
                                if (other.timer <= 60 )
                                {
                                    other.phase++;
                                    other.finished=(other.phase>5) ;
                                    finished=true ;
                                    game.effects.addElement(new Element(posX -12,posY -12,18,56,0,0,false,21,game));
                                }
                            }
                            else
                            {
								// A fire bomb and the shot destroy each other, with sound 10 and
								// an explosion of kind 21.
								other.finished=true ;
								finished=true ;
								game.playSound(10);
								game.elements.addElement(new Element(posX-12,posY-12,18,56,0,0,false,21,game));
                            }
                            if (other.finished && (other.kind==19||other.kind==20))
                            {//a destroyed flower leaves smoke and drops gold or oxygen
                                // The remains are added as a kind 28 element at the flower's
                                // position, along with 100 score.
                                game.elements.addElement(new Element(other.posX,other.posY,0,0,0,0,false,28,game));
                                // A roll under 25 of 0..40 drops gold, otherwise oxygen.
                                game.score+=100 ;
                                if (Game.random( 0 ,  40 )<25)
                                    game.effects.addElement(new Element(other.posX,other.posY,0,0,0,0,false,26,game));
                                else
                                    game.effects.addElement(new Element(other.posX,other.posY,0,0,0,0,false,27,game));
                            }
                        }
                    }
                    return;

                case 25:
                    for (int i=0;i<game.elements.size();i++)
                    {
                        other =(Element)game.elements.elementAt( i );
                        if (!finished && (other.kind==22 || other.kind==19||other.kind==20) && !other.finished && Game.intersects(posX, posY, width, height, other.posX, other.posY, other.width, other.height ))
                        {
                            // Fire bombs are destroyed by contact. Flowers with timer at most 60
                            // are ignored. Flowers past 60 are destroyed in one hit, leave kind 29
                            // remains, and drop a reward with the same 25-in-41 roll as shots.
                            if ((other.kind!=19 && other.kind!=20) || other.timer <= 60)
                            {
                                if (other.kind==22)
                                {
                                    finished=true ;
                                    other.finished=true ;
                                    game.elements.addElement(new Element(posX-12,posY-12,18,56,0,0,false,21,game));
                                    game.playSound(10);
                                }
                            }
                            else
                            {
                                finished=true ;
                                other.finished=true ;
                                game.effects.addElement(new Element(posX-12,posY-12,18,56,0,0,false,21,game));
                                game.elements.addElement(new Element(other.posX,other.posY,0,0,0,0,false,29,game));
                                game.score+=100 ;
                                if (Game.random( 0 ,  40 )<25)
                                    game.effects.addElement(new Element(other.posX,other.posY,0,0,0,0,false,26,game));
                                else
                                    game.effects.addElement(new Element(other.posX,other.posY,0,0,0,0,false,27,game));
                                game.playSound(10);
                            }
                        }
                    }
                    return;

                default:
                    return;
            }
            // kinds 2 and 15 also hit the player
            if (!finished && Game.intersects(posX+5, posY, width/2, height, game.player.x, game.player.y+((game.player.action==4)?game.player.height/2:0), game.player.width, game.player.height /(((game.player.action==4)?2:1))))
            {
                // Player actions 11 to 15 deflect it: the element ends and a two-sided spark (kind
                // 13) is added 34 px right of the player's x when facing==1, or 5 px left
                // otherwise. Any other action hurts the player.
                if (game.player.action>=11 && game.player.action<=15)
                {
                    finished=true ;
                    game.effects.addElement(new Element(game.player.x+((game.player.facing==1)?34:-5),(game.player.y+15),width,height,0,0,false,13,game));
                }
                else
                {
                    game.player.hit=true ;
                    finished=true ;
                }
            }
        }
        catch (Exception e)
        {
         System.out.println("err in elements type "+kind+" checkCollison>>"+e) ;
        }
    }

    /**
     * Sets velX/velY to a speed of 3 to 4 times rate along the dominant axis, signed toward
     * (destX, destY) from (originX, originY). Returns true only when already within one step;
     * otherwise returns false and the distances are left in distX/distY.
     */
    private boolean steerTowards( int originX, int originY, int destX, int destY, int rate )
    {
        // Distances are unsigned, and the signs are applied at the end from the quadrant of dest
        // relative to origin.
        distX=Math.abs(originX-destX);
        distY=Math.abs(originY-destY);
        // The early test uses the velocities from before this call; if it passes, velX and velY
        // are left unchanged.
        if (distX <=  Math.abs(velX*rate)
                && distY <= Math.abs(velY*rate))
        {
            return true ; //already close enough
        }
        velX=velY=0 ;
            // Axis ratio in steps of rate: equal distances give 3:3; with x dominant, a minor axis
            // over a tenth of the major gives 3:2, a smaller non-zero one gives 4:1, and zero
            // gives 4:0. y is handled the same way with the axes swapped. The values stay within a
            // byte while rate is at most 31.
            if (distX==distY)
                velX=velY=(byte)(3*rate)  ;
            else if (distX>distY)
            {
                if(distY>distX/10)
                {
                    velX=(byte)(3*rate);
                    velY=(byte)(2*rate) ;
                }
                else
                if(distY!=0)
                {
                    velX=(byte)(4*rate);
                    velY=(byte)(1*rate) ;
                }
                else
                {
                    velX=(byte)(4*rate);
                    velY=(byte)(0*rate) ;
                }
            }
            else
            {
                if(distX>distY/10)
                {
                    velY=(byte)(3*rate);
                    velX=(byte)(2*rate) ;
                }
                else
                if(distX!=0)
                {
                    velY=(byte)(4*rate);
                    velX=(byte)(1*rate) ;
                }
                else
                {
                    velY=(byte)(4*rate);
                    velX=(byte)(0*rate) ;
                }
            }
        
        //target is right & above
        if ( destX >= originX && destY <= originY )
        {
            velX *=1 ;
            velY *=-1 ;
        }
        //target is right & below
        else if ( destX >= originX && destY >= originY )
        {
            velX *=1 ;
            velY *=1 ;
        }	//target is left & below
        else if ( destX <= originX && destY >= originY )
        {
            velX *=-1 ;
            velY *=1 ;
        }	//target is left & above
        else if ( destX <= originX && destY <= originY )
        {
            velX *=-1 ;
            velY *=-1 ;
        }
        return false ;
    }
}
