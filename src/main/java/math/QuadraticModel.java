/*
 * Fits y = a*x^2 + b*x + c to binned data at each bin's center by iterative differential
 * correction, starting from a straight-line fit. fit returns null unless DiffCorr reports
 * convergence. value and partialDeriv read parameters by position in the state, so the
 * constructor's order a, b, c must be kept.
 */
package math;

public class QuadraticModel extends DataModel
{
	public static final String CONSTX2 = "constX2";
	public static final String CONSTX = "constX";
	public static final String CONST = "const";

	// ---------------------------------------------------------------
	public static QuadraticModel fit(DataBin.Dataset dataset)
	{
		LinearModel linModel = LinearModel.fit(dataset);
		Parm slope = linModel.parm(LinearModel.SLOPE);
		Parm yinter = linModel.parm(LinearModel.YINTER);

		// The linear slope and intercept seed b and c, with a starting at zero.
		QuadraticModel model = new QuadraticModel(0.0d, slope.value(), yinter.value());
		DataModel[] models = {model};
		DiffCorr diffCorr = new DiffCorr(dataset, models);
		int status = diffCorr.iterate();
		if (status != DiffCorr.CONVERGED) model = null;
		return model;
	}

	// -----------------------------------------------------------
	public QuadraticModel(double initConstX2, double initConstX, double initConst)
	{
		Parm[] state =
		{
			new Parm(CONSTX2, initConstX2),
			new Parm(CONSTX, initConstX),
			new Parm(CONST, initConst),
		};
		setState(state);
	}

	// -----------------------------------------------------------
	@Override
	public double value(DataBin bin)
	{
		Parm[] state = state();
		double value = state[0].value() * bin.center() * bin.center() + state[1].value() * bin.center() + state[2].value();
		return value;
	}
	// -----------------------------------------------------------
	@Override
	public double partialDeriv(DataBin bin, Parm parm)
	{
		double deriv = 0.0d;
		Parm[] state = state();
		int index = parm.index();
		// Any parameter other than the first two is taken as the constant, whose derivative is 1.
		if (index == state[0].index()) deriv = bin.center() * bin.center();
		else if (index == state[1].index()) deriv = bin.center();
		else deriv = 1.0d;
		return deriv;
	}

	// -----------------------------------------------------------
}
