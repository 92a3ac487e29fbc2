package math;

import Jama.Matrix;

/**
 *<p>Title: DiffCorr</p>
 *
 *<p>Description: Make a differential correction algorithm.  The problem to be solved
 *is model M, and its partials dm/d(parm) are given by model M plus
 *a list of parameters P1..Pn.  Data is a set of data points
 *(d1,sigma1),...,i=(di,sigmai) such that the model should solve
 *  d(i) = M(xi) +/- sigmai.
 * 
 *  To do a linear fit,
 *   x = sum(i..n){ai*xi}
 *
 *  Let gj(xi) be the basis function of xi at the jth power.
 *   gj = xi ** j
 *
 *  Then the normal equations are:
 *   sum(i..n){aj*g(i,j)*g(i,m)} = sum(i){data(i)*g(i,m)
 *
 *  The right hand side is:
 *   sum(i){data(i)*g(i,m) = rhs[j]
 *
 *  The coefficients on the left hand side are:
 *  a[i,j] = sum(k){g(k,i)*g(k,j)}
 *
 *   i.e.  rhs(j)    = sum(i..n){ak*g(i,j)}
 *           n
 *   j=1  rhs(1)[1]  = sum{ak*g(i,1)
 *           k=1
 *           n
 *   j=2  rhs(2)[1]  = sum{ak*g(i,2)
 *           k=1
 *           n
 * 
 *   j=n  rhs(n)[1]  = sum{ak*g(i,n)
 *           k=1
 *
 *  To solve the normal equations, residuals are computed instead of coefficients.
 *  rhsj = cj*...ar..  => residual*g(i,j)*sigma[i]**-2
 *
 */
@SuppressWarnings("unused")
public class DiffCorr {

  private DataBin.Dataset iDataset =  null;
  private DataModel[] iModels = null;
  private double iConvergFrac = CONVERGFRAC;
  private int iMaxIter = MAXITER;
  private int iNumIter = -1;
  private double[][] iMatrix = null;
  private Matrix iInverse = null;
  private double[] iRhs = null;
  private double iSumResSqd = 0;

  final public static int CONVERGED = 0;
  final public static int CONVERGING = 1;
  final public static int DIVERGED = 2;
  final public static int SINGULAR = 3;

  private final static double  CONVERGFRAC = 0.05;
  private final static int     MAXITER = 10;

  public static void main(String[] args) {
   try {
    GaussianModel model = new GaussianModel(25, 5, 100);
    DataBin[] bins = new DataBin[50];
    for (int i=0; i < bins.length; i++) {
      DataBin bin = new DataBin(i, i+1);
      bin.setCount((int)Math.round(model.value(bin)));
      bin.setNumber((short)i);
      bins[i] = bin;
    }
    DataBin.Dataset dataset = new DataBin.Dataset(bins, "test");
    model = GaussianModel.fit(dataset);
    System.out.println(model);
    DataModel[] models = new DataModel[1];
    models[0] = new GaussianModel(25, 3, 150);
    DiffCorr corr = new DiffCorr(dataset, models, .01, 10);
    int status = corr.iterate();
    System.out.println(status + " " + corr.numIter() + " " + models[0]);
   } catch (Exception xcp) {
    System.out.println(xcp);
   }
  }

  /**
   *Constructor with default convergence criterion and max iterations.
   *
   *@param dataset dataset to fit to
   *@param models array of models
   */
  public DiffCorr(DataBin.Dataset dataset, DataModel[] models) {
    this(dataset, models, CONVERGFRAC, MAXITER);
  }
  /**
   *Constructor with given convergence criterion and max iterations.
   *
   *@param dataset dataset to fit to
   *@param models array of models
   *@param convergFrac convergence fraction
   *@param maxIter maximum iteration
   */
  public DiffCorr(DataBin.Dataset dataset, DataModel[] models, double convergFrac, int maxIter) {
    iDataset = dataset;
    iModels = models;
    iConvergFrac = convergFrac;
    iMaxIter = maxIter;

    // Every parameter, fixed or solved for, gets a consecutive index across all models in array
    // order. The matrix and right hand side are sized to that total.
    int stateSize = 0;
    for (DataModel model : iModels) {
      for (DataModel.Parm parm: model.state()) {
        parm.setIndex(stateSize++);
      }
    }
    iRhs = new double[stateSize];
    iMatrix = new double[stateSize][stateSize];
  }

  /**
   *Solve for the model coefficients
   */
  public int iterate() {
    // Starting at MAX_VALUE means the first pass can never be judged diverged.
    double prevSumResSqd = Double.MAX_VALUE;
    double firstSumResSqd = Double.MAX_VALUE;

    iNumIter = 0;
    int status = CONVERGING;
    while ((status == CONVERGING) && (iNumIter < iMaxIter)) {
      iSumResSqd = 0;
      // Sums are rebuilt from zero on every iteration with the current parameter values.
      init();

      for (DataBin bin : iDataset.bins()) {
        double value = 0;
        for (DataModel model: iModels) {
          value+= model.value(bin);
        }
        double residual = bin.count() - value;
        double wt = bin.weight();
        // Each bin adds weight*residual squared to iSumResSqd and weight*residual*partial to the
        // right hand side.
        double factor = residual*wt;

        iSumResSqd+= factor*residual;

        for (DataModel model: iModels) {
          DataModel.Parm[] parms = model.state();
          for (DataModel.Parm parmN: parms) {
            if (parmN.isSolveFor()) {
              int n = parmN.index();
              double derivN = model.partialDeriv(bin, parmN);
              iRhs[n]+= derivN*factor;

              for (DataModel modelM: iModels) {
                for (DataModel.Parm parmM: modelM.state()) {
                  if (parmM.isSolveFor()) {
                    int m = parmM.index();
                    double derivM = modelM.partialDeriv(bin, parmM);
                    iMatrix[n][m]+= derivN*derivM*wt;
                  }
                }
              }
            } else {
              iMatrix[parmN.index()][parmN.index()] = 1; // a fixed parameter's correction solves to zero
            }
          }
        }
      }

/*
 *..use the first iteration to get the solution matrix
*/
      if (iSumResSqd > firstSumResSqd) {
        status = DIVERGED;
      } else {
        boolean again = true;
        if (iNumIter > 0) {
          // This is the relative drop: prev 100 and now 97 gives 0.03, which is converged under
          // the default 0.05. A rise that stays below the first sum gives a negative change and
          // also counts as converged.
          double change = (prevSumResSqd - iSumResSqd)/prevSumResSqd;
          again = change > iConvergFrac;
          if (! again) status = CONVERGED;
        } else {
          // The first iteration always solves, because there is no previous sum to compare.
          firstSumResSqd = iSumResSqd;
        }
        iNumIter++;
        if (again) {

          try {
            Matrix normal = new Matrix(iMatrix);
            // Jama throws when the matrix is singular, which is reported as SINGULAR. The inverse
            // is kept for calcParmSigmas().
            iInverse = normal.inverse();

            Matrix rhs = new Matrix(iRhs, iRhs.length);
            Matrix sol = iInverse.times(rhs);

            // Corrections are added to every parameter, and fixed ones get zero.
            for (DataModel model: iModels) {
              for (DataModel.Parm parm: model.state()) {
                double value = parm.value();
                int index = parm.index();
                value+= sol.get(index, 0);
                parm.setValue(value);
              }
            }
          } catch (Exception xcp) {
            status = SINGULAR;
          }
        }

        prevSumResSqd = iSumResSqd;
      }
    }

    // Sigmas and model counts are filled in only on convergence. Running out of iterations returns
    // CONVERGING.
    if (status == CONVERGED) {
      calcParmSigmas();
      putBinModelValues();
    }
    return(status);
  }
  /**
   *Get number of iterations made
   */
  public int numIter() {
    return(iNumIter);
  }
  /**
   *Initialize matrix and right hand side
   */
  private void init() {
    for (int i=0; i< iRhs.length; i++) {
      iRhs[i] = 0;
      for (int j=0; j< iRhs.length; j++) {
        iMatrix[i][j] = 0;
      }
    }
  }
  /**
   *Calculate parameter sigmas from the inverse of the normal equation matrix
   */
  private void calcParmSigmas() {
    for (DataModel model: iModels) {
      for (DataModel.Parm parm: model.state()) {
        int index = parm.index();
        // This uses the inverse from the last solve. For example, a diagonal of 0.04 and a sum of
        // 25 give sigma 1.
        double sigma = Math.sqrt(iInverse.get(index, index)*iSumResSqd);
        if (parm.isSolveFor()) parm.setSigma(sigma);
      }
    }
  }
  /**
   *Put the model values in each data points
   */
  private void putBinModelValues() {
    for (DataBin bin : iDataset.bins()) {
      double value = 0;
      for (DataModel model: iModels) {
        value+= model.value(bin);
      }
      bin.setModelCount((float)value);
    }
  }
}
