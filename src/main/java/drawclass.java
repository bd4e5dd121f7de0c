import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class draws out the basic interface of the Tic-Tac-Toe
 * game and queries the user for commands.This is the most basic class.
 */
public class drawclass extends Canvas implements Runnable {	

	public int width,height,sqsize;
	public int decper,decpix;//decpix is in pixels.
	public int initx,inity;	
	public int decinitx,decinity;
	public Graphics globg;
	/**
	 * A cell index from 0 to 8, with row focus/3 and column focus%3.
	 */
	public int focus;
	/**
	 * 0 is a free cell, 1 the player's mark (putright) and 2 the computer's or remote player's
	 * mark (putcross).
	 */
	public int board [][];

	/**
	 * status is 0 while playing, 1 won, 2 draw, 3 lost; gcount counts finished games.
	 */
	public int pwin,plos,pdra,status,gcount;
	public String scor,swon,sdraw,slos;	

	//game mode =1 implies computer vs me  mode=2 two users
	//level = 0 implies random level =1 implies progr1 level=2 implies ai level 
	public int mode,level,levcount;	
	public tictacto tic;

	/**
	* constructor initializes some values.
	*/
	public drawclass()
	{
		levcount=0;
		gcount=0;
		focus=0;
		pwin=0;
		plos=0;
		pdra=0;
		status=0;
		//default mode computer vs me
		mode=1;
		width=getWidth();
		height=getHeight();
		board=new int [3][3];
		for(int i=0;i<3;i++)
		for(int j=0;j<3;j++)
		board[i][j]=0;

		//basic square size calculation
		if(width>height)sqsize=height/5;
		else sqsize=width/5;		

		//basic position from where we start the square
		initx=width/2-sqsize -sqsize/2;
		// On a 240x320 screen, sqsize is 48, initx is 48 and inity is 88, which centres the
		// 144-pixel grid.
		inity=height/2-sqsize -sqsize/2;
		//decoration percentage and decoration pixel
		// in square decper is the part that does not
		// contain the internal parts of the square
		decper=5;
		// Rounded down, so sqsize 48 gives decpix 2.
		decpix=decper*sqsize/100;		
	}

	/**
	* This paints the background and calls the other draw functions	
	*/
	public void paint(Graphics g)
	{
		int xshift,yshift;
		xshift=yshift=0;

		int wid=0,yofst;
		globg=g;
		globg.setColor(5,5,5);
		globg.fillRect(0,0,width,height);
		//draw the text part
		globg.setColor(200,50,200);
		scor="Score :-";	
		swon="Won:- "+pwin;
		sdraw="Draw:- "+pdra;
		slos="Lost:- "+plos;
		//for printing out Here we calculate wether the text string
		// wont fit into the width the print them in 3 diff lines

		Font f=globg.getFont();
		int fh=f.getHeight();
		yofst=fh+1;
		int fw=f.stringWidth(swon+sdraw+slos+"   ");		

		globg.drawString(" "+scor,xshift,0,Graphics.TOP|Graphics.LEFT);
		if(fw<width)//when the width is bigger than the text width i.e
				//all text can fit into 1 line
		{
			// If two text rows reach below inity, the board is pushed down: fh 12 and inity 20
			// give yshift 6, so the grid starts at y 26.
			globg.drawString(" "+swon+" "+sdraw+" "+slos,xshift,yofst,Graphics.TOP|Graphics.LEFT);
			//since all the text is in 1 line and the next row is to 
			//draw the board this make sure we do not overlap the text
			if(2*fh+2>inity)
				yshift=2*fh-inity+2;

		}
		else //the text does not fit into a single line.
		{
			globg.drawString(" "+swon,xshift,yofst,Graphics.TOP|Graphics.LEFT);
			globg.drawString(" "+sdraw,xshift,2*fh+1,Graphics.TOP|Graphics.LEFT);
			globg.drawString(" "+slos,xshift,3*fh+1,Graphics.TOP|Graphics.LEFT);

			int tfw1=f.stringWidth(" "+swon);
			int tfw2=f.stringWidth(" "+sdraw);
			int tfw3=f.stringWidth(" "+slos);
			//check which is the longest one
			//and make sure we do not mix the game
			//board with the text
			if(tfw1>=tfw2 && tfw1>=tfw3)wid=tfw1;
			if(tfw2>=tfw1 && tfw2>=tfw3)wid=tfw2;
			if(tfw3>=tfw1 && tfw3>=tfw2)wid=tfw3;

			// Moves the board right so it starts just past the widest label.
			if(wid>initx) xshift=wid-initx+2;
		}

		// The shifts apply only to this paint; the lines at the end undo them so repeated repaints
		// do not keep moving the board.
		initx=initx+xshift;
		inity=inity+yshift;

		//draw lines for 3x3 matrix
		globg.setColor(255,0,0);
		globg.drawLine(initx,inity+sqsize,initx+3*sqsize,
							inity+sqsize);
		globg.drawLine(initx,inity+2*sqsize,initx+3*sqsize,
							inity+2*sqsize);

		globg.drawLine(initx+sqsize,inity,initx+sqsize,
							inity+3*sqsize);
		globg.drawLine(initx+2*sqsize,inity,initx+2*sqsize,
							inity+3*sqsize);

		switch(status)
		{
			case 1:
				globg.drawString("Congrates, you won!",initx/4+initx/10,inity+sqsize*3+inity/4,Graphics.TOP|Graphics.LEFT);
			break;
			case 2:
				globg.drawString("It is a draw",initx/4+initx/10,inity+sqsize*3+inity/4,Graphics.TOP|Graphics.LEFT);
			break;
			case 3:
				globg.drawString("Sorry, you lost",initx/4+initx/10,inity+sqsize*3+inity/4,Graphics.TOP|Graphics.LEFT);
			break;
		}

		// gameover is only refreshed when the canvas paints.
		if(status!=0)tic.gameover=true;	
		else tic.gameover=false;	

		//decinitx/y is the modified initial position for drawing
		//the marks
		decinitx=initx+decper*sqsize/100;
		decinity=inity+decper*sqsize/100;

		// putright and putcross also write their mark into board, so painting rewrites each cell
		// with the value it already holds.
		putfocus(focus);
		for(int i=0;i<3;i++)
		for(int j=0;j<3;j++)
		{
			if(board[i][j]==1)putright(3*i+j);
			if(board[i][j]==2)putcross(3*i+j);
		}

		initx=initx-xshift;
		inity=inity-yshift;
	}


	/**
	* run method for the thread. Just for initialization
	*/
	public void run()
	{		
		gcount=0;
		status=0;
		repaint();

		if(mode==2)
		if(tic.isserver==false)think();
	}

	/**
	* this function is to input the command and move the focus accordingly
	*
	*/
	protected void keyPressed(int keyCode)
	{
		boolean k=true;

		switch(getGameAction(keyCode))
		{ 
			case FIRE :
				//dont let onesmove unless allowed to
				if(mode==2 && (tic.allowfire==false))return;

				//ok lets move
				k=true;
				// In mode 2, k is true only on the server side.
				if(mode==2)k=tic.isserver;
				//only move i fthe board pos is free and
				//no game is going on
				if( (board[focus/3][focus%3]==0) && status==0)
				{
					// Storing 1 in board is what records the move.
					putright(focus);					
					if(mode==2)
					{
						// The player's own mark is painted before senddata runs.
						repaint();
						serviceRepaints();
						tic.senddata(focus);
					}
					//check who wins a game
					if(win(1)||draw()){
						if(draw()){gcount++;pdra++;status=2;}
						else {gcount++;pwin++;status=1;}
					}
					else
					{
						// In mode 2, think waits on tic.getxy and the reply is scored in
						// gotdatafun; only mode 1 scores the computer's move here.
						think();
						if(mode==1)
						{
							if(win(2)||draw())
							{
							if(draw()){gcount++;pdra++;status=2;}
							else {gcount++;plos++;status=3;}
							}
						}						
					}							
				}
				else //we can restart again??
				{
					//game over no more action
					if(status!=0)
					{
						status=0;
						for(int i=0;i<3;i++)
						for(int j=0;j<3;j++)
						board[i][j]=0;
						focus=0;
						
						// levcount counts the computer's moves in the current game and drives the
						// level 2 logic in think.
						if(mode==1 && level==2)levcount=0;
						//fixes the initial appearance of
						// the mark X or O (X is frst)
						if(gcount%2==1 && k==true)think();
						if(gcount%2==0 && k==false)think();
					}
				}
			break;
			case UP :
				// The bounds keep focus within 0..8; LEFT and RIGHT run across row ends, so RIGHT
				// from 2 moves to 3.
				if(focus>2)focus-=3;
			break;
			case RIGHT :
				if(focus<8)focus++;
			break;
			case DOWN :
				if(focus<6)focus+=3;
			break;
			case LEFT :	
				if(focus>0)focus--;
			break;
		}
		repaint();
		serviceRepaints();
	}

	/**
	* put the focus around the sqare
	*/
	public void putfocus( int i)
	{
		globg.setColor(0,255,0);
		int j=i%3;int k=i/3;
		
		//calc position
		int x=initx+j*sqsize;
		int y=inity+k*sqsize;
		
		// With sqsize 48 and decpix 2, the box is offset by 1 and is 45 pixels wide.
		globg.drawRect(x+decpix/2,y+decpix/2,sqsize-2*decpix+decpix/2,sqsize-2*decpix+decpix/2);
	}

	/**
	*  This is for drawing the X in the matrix
	*/
	public void putcross( int k)
	{
		globg.setColor(0,0,255);
		int l=k%3;int i=k/3;

		board[i][l]=2;
		
		//calc pos
		int x=decinitx+l*sqsize;
		int y=decinity+i*sqsize;	
		
	
		globg.drawLine(x,y,(x+sqsize-2*decpix),(y+sqsize-2*decpix));
		globg.drawLine(x+sqsize-2*decpix,y,x,y+sqsize-2*decpix);
		
	}

	/**
	* this is for drawing the /  mark in the matrix.
	* the O mark is drawn by two lines.
	*/
	public void putright( int k)
	{
		globg.setColor(0,255,0);
		int l=k%3;int i=k/3;
		
		board[i][l]=1;
		
		//calc pos
		int x=decinitx+l*sqsize;
		int y=decinity+i*sqsize;	
		
		// Inside an inner square of side sqsize-2*decpix, the first stroke runs from half height
		// on the left edge down to 35 percent along the bottom, and the second runs up to the
		// top-right corner.
		globg.drawLine( x, y+50*(sqsize-2*decpix)/100, 	//first position
				x+35*(sqsize-2*decpix)/100,y+sqsize-2*decpix);//second point
		globg.drawLine( x+35*(sqsize-2*decpix)/100, y+sqsize-2*decpix, //first position
				x+sqsize-2*decpix ,y);
	}

	//check if 3 matrix is filled up and no one won
	public boolean draw()
	{
		// A draw requires a full board with no line for either mark.
		for(int i=0;i<3;i++)
		for(int j=0;j<3;j++)
		if(board[i][j]==0)return false;

		if(win(2))return false;
		if(win(1))return false;

		return true;
	}
	/**
	* function  to check if someone wons.
	*
	*/
	public boolean win( int p)
	{
		//checks all horizontal and vertical lines
		boolean k1=true,k2=true;
		for(int i=0;i<3;i++)
		{
			for(int j=0;j<3;j++)
			{
				// k1 tracks row i and k2 tracks column i; both are reset for each i.
				if(board[i][j]!=p)k1=false;
				if(board[j][i]!=p)k2=false;
			}
			if(k2==true)return true;
			if(k1==true)return true;
			k1=k2=true;
		}

		//checks main diagnal
		k1=true;
		for(int i=0;i<3;i++)
		{
			if(board[i][i]!=p)k1=false;
		}
		if(k1==true)return true;

		//checks other diagnal
		k1=true;
		for(int i=0;i<3;i++)
		{
			if(board[i][2-i]!=p)k1=false;
		}
		if(k1==true)return true;

		return false;
	}

	/**
	* this is the random level game. Just places the computer mark
	* at any random position.
	*/
	public boolean randomplay()
	{


		Random rt=new Random();
		int l1=getboardpos(0);
		int l2=-1;
		if(l1!=0)
		{
			int l3=rt.nextInt();
			// Negating Integer.MIN_VALUE leaves it negative, so l2 becomes negative and matches no
			// free cell; the second loop below then takes the first free cell.
			if(l3<0)l3=-1*l3;		
			l2=l3%l1;
		}

		//now search for the slot with number l2 
		//and fill in the mark
		int j=0;
		for(int i=0;i<3;i++)
		for(int k=0;k<3;k++)
		{
			if(board[i][k]==0)
			{
				if(j==l2)
				{
					board[i][k]=2;
					// Returns false even after placing a mark.
					return false;
				}
				j++;
			}
		}

		//in case we reach here i.e no place
		//then place a mark anywhere
		for(int i=0;i<3;i++)
		for(int k=0;k<3;k++)
		{
			if(board[i][k]==0)
			{
				board[i][k]=2;
				return false;
			}
		}


		return false;
	}

	/**
	* this is a slightly improved random play for the
	* computer. here we try to find a position to place
	* computer and if the computer wins at that place
	* then we grab it, else we grab a place which will
	* prevent the user from winning.
	*
	*/
	public boolean midthink()
	{
		boolean k1=true;
	
		//check to place mark anywhere
		//that gives us a winning position
		for(int i=0;i<3;i++)
		{
			for(int j=0;j<3;j++)
			{
				if(board[i][j]==0)
				{
					board[i][j]=2;

					k1=win(2);

					//keep the mark if it wins, else move it
					if(k1==true)
					{
						return true;
					}
					else 
					{	
						board[i][j]=0;
					}
				}
			}
		}

		//check to place mark anywhere
		//that prevents user from winning
		for(int i=0;i<3;i++)
		{
			for(int j=0;j<3;j++)
			{
				if(board[i][j]==0)
				{
					// This is a trial user mark. If it would complete a user line, the cell is
					// taken with 2 to block it; otherwise it is cleared again.
					board[i][j]=1;

					k1=win(1);

					//block the user here if he would win, else move it
					if(k1==true)
					{
						board[i][j]=2;
						return true;
					}
					else 
					{	
						board[i][j]=0;
					}
				}
			}
		}

		return false;
	}

	/**
	* This function is used at only one place
	* we have to enhance that place with this one so its as ood as
	* i can make it 
	*/	
	public boolean midthink1()
	{
		//special hand tailored 
		//rules for level 1
		int rz;
		// If the user has no marks, the computer takes (0,0); if the user has one mark, it takes
		// (0,0) or else the centre.
		rz=getboardpos(1);	
		
		if(rz==0)
		{
			board[0][0]=2;
			return true;
		}
		else
		if(rz==1)
		{
			if(board[0][0]==0)board[0][0]=2;
			else if(board[1][1]==0)board[1][1]=2;
			else return midthink();
			return true;
		}	
		return midthink();
	}


	/**
	* The computer think function. Here we check
	* the value of mode and decide which level of AI
	* to implement depending on the level variable.
	*/
	public boolean think()
	{
		boolean k1=true;
		if(mode==1)
		{
			//if checks for level 2
			if(level==0)
			{
				return randomplay();
			}
			else
			if(level==1)
			{
				k1=midthink1();
				if(k1==true)return k1;
				
				return randomplay();
			}
		
			if(levcount==0)
			{
				int rz,l3;

				rz=getboardpos(1);
	
				//we must capture either of the 4 corner positions
				//if enemy has not captured them
				if(rz==0)
				{
					// A fixed seed of 9 gives the same first value on every call, so this always
					// picks the same corner; the default case catches a negative remainder.
					l3=new Random(9).nextInt();
					if(l3<0)l3=-1*l3;		
					l3=l3%4;
			
					switch(l3)
					{
						case 0:board[0][0]=2;break;
						case 1:board[0][2]=2;break;
						case 2:board[2][2]=2;break;
						case 3:board[2][0]=2;break;
						default:board[0][0]=2;
					}
				}	
				else
				{
					//we try to capture the middle of the board
					//or failing that we capture one of the corners
					if(board[1][1]==0)board[1][1]=2;
					else board[0][0]=2;
				}

				levcount++;
				return true;
			}
	
			// Incremented before the checks below, so levcount 2 means this is the computer's
			// second move of the game.
			levcount++;

			//second move

			k1=midthink();
			if(k1==true)return k1;

			//if this level AI count move detected the level became
			//a random play by the computer. Now we add a bit of logic
			//to the level 1 then it becomes a computer
			//with moderate intelligence.
			
			if(levcount==2)
			{
				int rz;
				rz=getboardpos(1);
		
				//if only one mark is there on 3x3 matrix by the user
				if(rz==1)
				{
					//user has placed on the middle so we will grab
					//one of the corners opposite if possible
					if(board[1][1]==1)
					{
						if(board[2][2]==0)board[2][2]=2;
						else board[0][0]=2;
					}
					else
					//if the corners are not captured by user we
					//try to capture them before the middle
					//else that too not possible then we just
					//capture the middle
					if((board[0][2]==1)||(board[2][0]==1)||(board[2][2]==1)||(board[0][0]==1))
					{
						// i 0 checks (0,0) and (2,0), i 1 checks (2,2) and (0,2); the reply is the
						// opposite corner or, if that is taken, another corner.
						for(int i=0;i<2;i++)
						{
							if(board[2*i][2*i]==1)
							{
								if(board[2-2*i][2-2*i]==0)
									board[2-2*i][2-2*i]=2;
								else board[2*i][2-2*i]=2;

								return true;
							}
							else if(board[2-2*i][2*i]==1)
							{
								if(board[2*i][2-2*i]==0)
									board[2*i][2-2*i]=2;
								else board[2*i][2*i]=2;

								return true;
							}
						}
					}
					else board[1][1]=2;
		
					return true;
				}
				else if(board[1][1]==1)
				{
					//special case for second move which i missed in level 1
					if(board[2][0]==0)board[2][0]=2;
					else board[0][0]=2;
					return true;
				}

				k1=forkthink();

				if(k1==true)return k1;

				return randomplay();
			}
			else if(levcount==3)
			{
				int rz=getboardpos(1);	

				//There are 8 such positions which i have concentrated upon.
				// the rest of the cases are mirror images of these.

				//if the user has two marks and we do not hold
				//the middle, we grab a free corner
				if(rz==2&&board[1][1]!=2){
					for(int i=0;i<3;i+=2){
					for(int j=0;j<3;j+=2){
						if(board[i][j]==0){board[i][j]=2;return true;}
					}
					}
					return randomplay();
				}
				else if(rz==2&&board[1][1]==2)
				{
					for(int i=0;i<3;i++){
					for(int j=0;j<3;j++){
						
						if((i ==1||j ==1)&&( board[i][j]==1))
						{

						for(int p=0;p<2;p++){
						for(int q=0;q<2;q++){
							
							//check p,q position.
							//if we have played it
							//then it can have any one
							// of the 8 possible
							//positions below
							if(board[2*p][2*q]==2)
							{
								int dat,dat2;
								dat=2*p;dat2=2*q;

								//(i,j) is 
								//enemy right position
								//we must not block 
								//it on this
								//so in either case
								//modify one pos to 
								//be out of confusion
								if(dat==i)
								{
								// Example: with the computer on corner (0,0) and the user on the
								// edge in row 0, dat2 becomes 2, and the reflection below turns
								// (0,2) into (2,0).
								dat2 = dat2-2;
									if(dat2<0)dat2 += 4;
								}
								else
								{
									dat = dat -2;
									if(dat<0)dat += 4;
								}
								//if it is a position opp to
								// the middle position
								// lets switch it to
								//adjacent to it
								if(dat==0&&dat2==0){dat2=2;dat=2;}
								else if(dat==0&&dat2==2){dat=2;dat2=0;}
								else if(dat==2&&dat2==0){dat2=2;dat=0;}
								else if(dat==2&&dat2==2){dat=0;dat2=0;}
								
								// If the target is taken, p and q are set to 2, which ends both
								// loops after this corner.
								if(board[dat][dat2]==0)
								{
									board[dat][dat2]=2;
									return true;
								}
								else {p=2;q=2;}
								}//if
							}//for q
						}//for p
						}//if the user mark is on an edge
					}//for j
				}//for i
				}//check for corners 
				else
					if(forkthink())return true;
			}

			return randomplay();
		}//check whether we are playing against the computer	

		//two users: the other player's move comes from the connection
		tic.getxy();
		return true;
	}

	/**
	* This function is a scan on a matrix to see
	* if we can make a fork win - normal non preventing win
	* and prefer to realize it.
	* important for level 2 of the game to enhance the level 
	* beyond level 1 but not enough for 3.
	*/
	public boolean forkthink()
	{
		// forks counts the empty cells where a user mark would complete two lines at once; dat and
		// dat2 keep the last such cell.
		int forks=0;
		int dat=0,dat2=0;
		for(int i=0;i<3;i++)
		{
			for(int j=0;j<3;j++)
			{
				if(board[i][j]==0)
				{
					board[i][j]=1;
					//check if we get a 
					//winning option at two positions by placing
					//a mark here
	
					int k=0;				
					for(int i1=0;i1<3;i1++)
					for(int j1=0;j1<3;j1++)
					{
						if(board[i1][j1]==0)
						{
							board[i1][j1]=1;
							//check if we have a winner
							if(win(1))k++;
	
							board[i1][j1]=0;
						}
					}
					if(k>1){forks++;dat=i;dat2=j;}					
					board[i][j]=0;
				}
			}
		}

		if(forks==1)
		{
			board[dat][dat2]=2;
			return true;
		}
		else if(forks>1)
		{

			for(int i=0;i<3;i++)
			for(int j=0;j<3;j++)
			{
				// With more than one such cell, the computer takes the first free cell other than
				// (0,0) and (2,2).
				if( (i!=0||j!=0)&&(i!=2||j!=2)&&(board[i][j]==0) )
				{
					board[i][j]=2;
					return true;
				}
			}
		}					

		return false;
	}

	/**
	* returns the number of occurences of a particular
	* mark in the board matrix.
	* this is a very important function.
	*/
	public int getboardpos(int k)
	{
		// getboardpos(0) gives the number of free cells.
		int c=0;
		for(int i=0;i<3;i++)
		for(int j=0;j<3;j++)
		if(board[i][j]==k)c++;		

		return c;
	}

	//this function checks and adds data to the 
	//matrix
	public void gotdatafun()
	{
		//remember the x and y are messed up in here
		board[tic.x][tic.y]=2;		
		// A move from the remote player that completes a line counts as a loss.
		if(win(2)||draw())
		{
			if(draw()){gcount++;pdra++;status=2;}
			else {gcount++;plos++;status=3;}			
		}

		repaint();
		serviceRepaints();	
	}
}
