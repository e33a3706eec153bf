public class ImageLoader
 {
  // variáveis de uso geral dos métodos:
  int i, j, integer1, mask, masked;
  /**
   * Indexes 0-6 and 7-13 repeat the bits 1 to 64, and any index outside 0..13 throws.
   */
  int[] masks = new int[] {1,2,4,8,16,32,64,1,2,4,8,16,32,64};
  boolean [] needed=new boolean[GameConstants.imageCount];
  boolean [] loaded=new boolean[GameConstants.imageCount];
  ImageHolder[][] cells= new ImageHolder[GameConstants.imageCount][16];
  
  public ImageLoader()
   { i = 0;
     while(i<GameConstants.imageCount)
      { loaded[i] = false; j=0;
        while(j<16) { cells[i][j]=new ImageHolder(); j++; }
       i++;
      }
   }	 
  
  public void unload()
   { i = 0;
     while(i<GameConstants.imageCount)
      { loaded[i]=false; j=0;
        while(j<16) { cells[i][j].image=null; j++; }
       System.gc();
       i++;
      }
   }
   
  /**
   * Keeps only the groups that some tile type requires under this mask, loads any that are missing
   * and drops the rest. The loop counters are shared fields.
   */
  public void loadForMask(int index)
   { // carrega apenas as imagens relativas ao index permitido
     mask = masks[index];
     j=0;
     while(j<GameConstants.imageCount) { needed[j] = false; j++; }
     j=0;
     while(j<GameConstants.typeCount) 
      { // preenche vetor de verificação:
        if (GameConstants.engine.tileTypes[j]!=null)
         { if (index>=7) masked = GameConstants.engine.tileTypes[j].follow & mask;
           else masked = GameConstants.engine.tileTypes[j].extentY & mask;
           // A tile needs its group only when all the mask bits are set. The group number must be
           // below imageCount.
           if (masked==mask) needed[GameConstants.engine.tileTypes[j].imageIndex] = true;
         }
        j++;
      }
     j=0;
     while(j<GameConstants.imageCount)
      { if (needed[j])
         { if (!loaded[j])
            { i=0;
              while(i<16) 
               { cells[j][i].loadImage("/chars/img"+j+"a"+i+".png");
                 i++;
               }
               loaded[j] = true;
            }
         }
        else if (loaded[j])
         { i=0;
           while(i<16) { cells[j][i].image = null; i++; }
           loaded[j]=false;
           System.gc();
         }
        j++;
      }
    System.gc();
   }
 }
