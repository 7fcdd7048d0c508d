/*
 * A Processing sketch for a one-plane game: the plane flies across a wrapping field while
 * ground-based missiles, released one at a time, steer toward it until they strike the ground,
 * each other or the plane. Each frame, draw turns the plane by the A and Z keys, moves and draws
 * the missiles, gathers collisions into a kill list, then removes, counts and explodes them.
 * Shared fields hold the mode, difficulty, counters, countdowns and live explosions. setup must
 * run first because it loads the sound and sizes the virtual screen, and startgame resets all
 * round state.
 */
import ddf.minim.AudioSnippet;
import ddf.minim.Minim;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import processing.core.PApplet;

public class heatseeker 
	extends PApplet 
{
	
/**
 * Respawns the plane at its start and holds it for about one second through playerdelay, then maps
 * the loss count to a rank; for example 6 losses give "A", and with no losses the "S" set in
 * startgame stays.
 */
public void killplayer()
{
	p= new player();
	
	// A plane lost after the game has ended does not count.
	if (gamemode!=AFTER) planeslost++;
	// draw lowers playerdelay by one each frame; while it is not negative the plane stays still
	// and no missile launches.
	playerdelay=(int)frameRate;
	if (((planeslost) >= (1))&&((planeslost)<=(2))) grade="AAA";
	if (((planeslost) >= (3))&&((planeslost)<=(4))) grade="AA";
	if (((planeslost) >= (5))&&((planeslost)<=(7))) grade="A";
	if (((planeslost) >= (8))&&((planeslost)<=(9))) grade="B";
	if (((planeslost) >= (10))&&((planeslost)<=(11))) grade="C";
	if (((planeslost) >= (12))&&((planeslost)<=(14))) grade="D";
	if (((planeslost) >= (15))) grade="F";
}

public void goboom()
{
	boom.rewind();
	boom.play();
}

public void setup()
{
	size(500, 500);
	
    minim = new Minim(this); 
    boom = minim.loadSnippet("BOOM2.WAV");
	
	frameRate(30);
	// The virtual screen is 50 pixels wider than the window; with width 500, left is -25 and right
	// is 525, so wrapping happens 25 pixels beyond each edge.
	virtualscreenwidth= width+50;
	
	virtualscreenleft= (width-virtualscreenwidth)/2;
	virtualscreenright= width-virtualscreenleft;
	
	ellipseMode(CENTER);
	textFont(loadFont("Arial-BoldMT-20.vlw"));
	
	
	gamemode=BEFORE;
	gamediff=DIFFNORMAL;
  
  	// Runs a round behind the title screen: the plane flies and missiles launch, but A and Z are
  	// ignored while the mode is BEFORE.
  	startgame();
  
}

public void stop()
{
    boom.close();
    minim.stop();
    super.stop();
}
	
AudioSnippet boom;
Minim minim;
float virtualscreenwidth;
float virtualscreenleft;
float virtualscreenright;
	

// **** global variables 
ArrayList chasers;
player p;
int planeslost;
int missilesdestroyed;
String grade;
int BEFORE=1; int DURING=2; int AFTER=3;
int gamemode;
int DIFFNORMAL=1; int DIFFHARD=2;
int gamediff;
int launchdelay;

HashSet explosions;

int playerdelay;

public void keyPressed()
{
	if (((key=='n')||(key=='N')))
	{
		gamediff=DIFFNORMAL;
		gamemode=DURING;
		startgame();		
	}
	if (((key=='d')||(key=='D')))
	{
		gamediff=DIFFHARD;
		gamemode=DURING;
		startgame();		
	}	
	if (((key=='q')||(key=='Q')))
	{
		// Emptying the list ends the round without counting the remaining missiles as destroyed.
		chasers = new ArrayList();	
		gamemode=AFTER;
	}
}

public void startgame()
{
	p= new player();
	chasers = new ArrayList();
	for(int i=0;i<(10);i++ ) {
		// Ten missiles sit along the ground from x=100 to x=415, 35 pixels apart.
		chaser chaser1= new chaser(100.0f+i*35, gamediff);
		chasers.add(chaser1);
		} ;
	explosions = new HashSet();
	launchdelay=(int)frameRate;
	planeslost=0;
	missilesdestroyed=0;
	grade="S";
}

class rotater
{
	String ima;
	
	float x;
	float y;
	
	
	float angle;
	float angcos;
	float angsin;
	float speed;
	
	public void turn (float amount)
	{
		// Turns 0.15 radians per call; A passes -1, which points the nose up because screen y
		// grows downward.
		angle=angle+0.15f*amount;
		calcangles();
	}
	
	public void calcangles()
	{
		angcos=cos(angle);
		angsin=sin(angle);
	}
	public boolean hit(rotater other)
	{
		// Two objects collide when their centres are under 20 pixels apart.
		if (sqrt(pow(x-other.x,2.0f)+pow(y-other.y,2.0f))<20.0f) return true; else return false;
	}
	public boolean hitground()
	{
		// Counts as grounded 10 pixels above the top of the ground strip.
		if (y>height-groundheight-10.0f) return true;
		return false;   
	}
	public void move()
	{
		//apply speed
		x=x+(speed*angcos);
		y=y+(speed*angsin);
		
		//wrap-around
		if (x<virtualscreenleft) x=x+virtualscreenwidth;
		if (x>virtualscreenright) x=x-virtualscreenwidth;

	}
	
}

class player
extends rotater
{
player()
{
	super();
	//initialize fields
	x=width/20;
	y=height/2;
	speed=8.0f;
	calcangles();
	ima="player";
}
	
	public void draw()
	{
		stroke(0);
		
		pushMatrix();
		
		translate(x,y);
		rotate(angle);
		fill(128);
	
		triangle(-5.0f,-8.0f,    -8.0f,2.0f,    13.0f,2.0f);
		triangle(4.0f, 0.0f  ,    -4.0f, 0.0f,    -4.0f, 8.0f);
		
		popMatrix();
	}
	
	public void move()
	{
	   // The plane is frozen while playerdelay is not negative.
	   if ( playerdelay<0)   super.move();
	}
	
}

float groundheight=100.0f;

class explosion
{
	float x; float y;
	float power;
explosion(float x1, float y1)
{
	x=x1; y=y1;
	power=255.0f;
}
public void draw()
	{
	
		fill(255.0f,230.0f,200.0f,power);
		noStroke();
		ellipse(x,y, 20.0f, 20.0f);
		power=power-20.0f;
	}
	
	public boolean done()
	{
		if ( power<0 )  return true;
		return false ;
	}

}

class chaser
extends rotater
{
	float mysize=20.0f;
	float turnspeed;
	
	

	chaser(float x1, int difficulty)
	{
		super();
		//initialize fields
		x=x1;
		// The centre lands exactly on the grounded threshold, and because hitground tests strictly
		// greater, a resting missile is not destroyed.
		y=height-groundheight-mysize/2.0f;
		if (( difficulty ) == (DIFFNORMAL))
			{ speed=8.0f; turnspeed=0.09f;}
		else
			{ speed=9.0f; turnspeed=0.10f;}
		// Starts pointing straight up, since negative y is up.
		angle=-PI/2.0f;
		calcangles();
		ima="chaser";
	}
	
	public void draw()
	{
		stroke(0);
		
		pushMatrix();
		
		translate(x,y);
		rotate(angle);
		fill(128,0,0);
	
		triangle(10.0f, 0.0f, -8.0f, -2.0f, -8.0f, 2.0f);
		
		
		popMatrix();
	}
	
	boolean killed=false;
	boolean active=false;

	public void move()
	{
		if ( (   active  )&&(      !( killed  )    )     ) 
	    {
	    	/// turn towards player
		    //find angle
		    float diffx=x-p.x;
		    // A gap over half the window is flipped so the missile steers across the wrap edge; a
		    // missile at 480 with the plane at 20 gives 460, flipped to -460, aiming right.
		    if ( abs( diffx ) >   (width/2)  ) diffx=diffx*(-1.0f);
		    
		    float ang1=atan2(-(y-p.y), -diffx);
		    			
			// The bearing error is scaled to half-turns and normalised into -1..1, and the missile
			// turns a fixed turnspeed toward the plane each frame.
			float diffang=(angle-ang1)/PI;
			
			while ( diffang > 1.0f ) diffang=diffang-2.0f;
			while ( diffang < -1.0f ) diffang=diffang+2.0f;
			
			if ( diffang>0 )  angle=angle-turnspeed;
			else angle=angle+turnspeed;
			
			calcangles();
			super.move();
		}
	}
	
}

	
float red=0.0f;

	public void drawText()
	{
		// Steps the title colour down by 20 each frame, restarting at 250 below zero.
		red=red-20.0f;
		if (red<0.0f) red=250.0f;
		fill(red,0.0f,0.0f);
		text("H  E  A  T  S  E  E  K  E  R", 40.0f, 80.0f);
		if ( gamemode==AFTER) 
			text("RANK:"+ grade , 360.0f, 190.0f);
		
		fill(0);
		text("(based on a game by sam porter in", 140.0f, 100.0f);
		text(" compute!'s gazette, march 1985)", 140.0f, 120.0f);
		
		
		
		if ( gamemode==BEFORE) text("welcome to the proving grounds", 40.0f, 160.0f);
		else
			text(missilesdestroyed+" missiles destroyed. "+planeslost+" planes lost", 40.0f, 160.0f);
		
		text("A climbs, Z descends", 140.0f, 220.0f);
		text("press:", 200.0f, 300.0f);
		text("N for normal", 200.0f, 330.0f);
		text("D for difficult", 200.0f, 360.0f);
		
	}
	
	public void draw()
	{
		background(200,200,255);
		
		// Launches count down only after the plane's respawn hold ends.
		if ( playerdelay<0 )
		          {   launchdelay--;  if (   launchdelay ==0       )  launch();     }
		     else   playerdelay--;
		    
		   noStroke();
		   fill(128,255,128);
		   rect(0,height-groundheight,width,groundheight);
		    
			if (            (gamemode != BEFORE )   && ( playerdelay<0   )          )
			{
				if (    keyPressed )
				{
					if  ( (key=='a')||(key=='A')   ) 
						p.turn(-1.0f);
					if  ((key=='z')||(key=='Z')  )
						p.turn(1.0f);
				}
			}
		
		p.move();
		p.draw();
			
		 // A colliding pair is added twice, once from each missile's loop, so the removal loop
		 // below checks contains before counting.
		 ArrayList kills=new ArrayList(); 
		 //move all chasers
		 for (Iterator it1 = chasers.iterator(); it1.hasNext();)
		{
				chaser c=(chaser)it1.next();
				c.move();
				c.draw();
		//check if collided with anyone
				for (Iterator it2 = chasers.iterator(); it2.hasNext();)
				{
					chaser c2= (chaser)it2.next();
					if ( c!=c2 )
						if (   c.hit(c2)   )
						{
							kills.add(c); kills.add(c2);
						}
				}
				if (c.hitground())
					kills.add(c);
					
			// Checked for every missile, launched or still on the ground.
			if (   c.hit(p)      )
			{	kills.add(c); killplayer(); }
			
		}
		
		for (Iterator it1 = kills.iterator(); it1.hasNext();)
		{
				chaser c=(chaser)it1.next();
// remove chaser from chaser list
			if (   chasers.contains(c) )
			{
				chasers.remove(c);
				missilesdestroyed++;
// end game if no chasers left
				if ( chasers.size()==0 )gamemode=AFTER;
					    
// mark stuff to explode
				explosions.add(new explosion(c.x, c.y));
				goboom();
			}
// add new launch delay if chaser was active
			if (   c.active      )   launchdelay=(int)frameRate;
		}
		

// draw explosions
// delete expired explosions
			
	    for (Iterator it1 = explosions.iterator(); it1.hasNext();)
	    {
	    	explosion e=(explosion)it1.next();
	    	e.draw();
	    	// Removing through the iterator rather than the set keeps the iteration valid.
	    	if (   e.done()   )  it1.remove();
	    }
	    
	 // check if hit the ground
	    if (   p.hitground()    )
	    {	explosions.add(new explosion(p.x, p.y)); goboom(); killplayer(); }
		
		if ( gamemode!=DURING) drawText();
	}
	
	
	public void launch()
	{
		boolean done=false;
		// pick first inactive chaser, and start it
		for(Iterator it = chasers.iterator(); it.hasNext() ;) {
			 chaser chaser1 =(chaser)it.next();
			// Activates the first missile still waiting; once all are active, nothing happens.
			if (    ( done==false  ) &&   ( !chaser1.killed  )  &&   ( !chaser1.active  )    )
			{
				chaser1.active=true;
				done=true;
			}
		}
	}
	
	public static void main(String[] args) {
		// Starts the sketch by class name as a standalone window.
		PApplet.main(new String[] {
				"heatseeker" });
	}


}
