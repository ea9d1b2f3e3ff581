/*
 * Replaces each table function in a fixed collection with a new schedule at the same position. For
 * every function, run builds a schedule, then adds a create command for it and a delete command
 * for the function to one compound command executed on the workspace command stack. The new
 * schedules are then selected. createSchedule copies the function's display properties and turns
 * each argument and value point into an interval whose start and end are the argument scaled by
 * the model time unit.
 */
package com.xj.anylogic.actions.convert;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.commands.CompoundCommand;
import com.xj.anylogic.objectmodel.commands.CreateCommand;
import com.xj.anylogic.objectmodel.commands.DeleteCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.TableFunctionValue;
import com.xj.anylogic.objectmodel.elements.graphical.schedule.Interval;
import com.xj.anylogic.objectmodel.elements.graphical.schedule.RepresentationModeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.schedule.RepresentationTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.schedule.Schedule;
import com.xj.anylogic.objectmodel.elements.graphical.schedule.ValueTypeEnum;
import com.xj.anylogic.objectmodel.elements.graphical.tablefunction.TableFunction;
import com.xj.anylogic.ui.ActionIds;
import com.xj.anylogic.ui.ElementCreator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Converts table functions to schedules with {@link Interval}s
 * 
 */
public class ConvertTableFunctionToScheduleAction extends AbstractViewerAction {

  /**
   * Set once at construction; every entry is converted on each run without filtering.
   */
  Collection<TableFunction> functions;

  /**
   * @param viewer
   * @param functions
   * @param label
   */
  public ConvertTableFunctionToScheduleAction(FigureCanvasViewer viewer,
                                              Collection<TableFunction> functions,
                                              String label) {
    super(viewer);
    this.functions = functions;
    setId(ActionIds.CONVERT_TABLE_FUNCTIONS_TO_SCHEDULE);
    setText(label);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.xj.anylogic.actions.AbstractViewerAction#run()
   */
  @Override
  public void run() {
    AbstractContainerElement container = getViewer().getContainerElement();
    CompoundCommand command = new CompoundCommand("Conversion TableFunction");
    List<Schedule> createdSchedules = new ArrayList<Schedule>();
    // Each schedule is built before any command executes, so its name comes from the model's state
    // before the conversion.
    for(TableFunction tf : functions) {
      Schedule sch = createSchedule(container, tf);
      createdSchedules.add(sch);
      // Within each pair the create command precedes the delete command, so for each function the
      // schedule is added before the function is removed.
      command.addCommand(new CreateCommand(container, sch));
      command.addCommand(new DeleteCommand(tf));
    }

    AnylogicWorkspace.getCommandStack().execute(command);

    // The schedules are selected directly after execution; no undo or redo hook changes the
    // selection here.
    getViewer().setSelectionToElements(createdSchedules, true);
  }

  /**
   * Creates a schedule from the table function's properties and values
   * 
   * @param container
   * @param tableFunction
   * @return the created schedule
   */
  private Schedule createSchedule(AbstractContainerElement container, TableFunction tableFunction) {
    // The order of values matters: the last two are used to compute the repeat time.
    List<TableFunctionValue> values = tableFunction.getValues();
    Schedule schedule = ElementCreator.createElement(Schedule.class, container);
    {
      Model model = tableFunction.getModel();
      // The name is taken from the model's getFreeElementName for the function's own name.
      schedule.setName(model.getFreeElementName(tableFunction.getName()));
      schedule.setExcludeFromBuild(tableFunction.isExcludeFromBuild());
      schedule.setShowAtRuntime(tableFunction.isShowAtRuntime());
      schedule.setX(tableFunction.getX());
      schedule.setY(tableFunction.getY());
      schedule.setShowLabel(tableFunction.isShowLabel());
      schedule.getLabel().setX(tableFunction.getLabel().getX());
      schedule.getLabel().setY(tableFunction.getLabel().getY());

      // These settings are fixed for every conversion: double values, a default of 0, exact-times
      // mode and time-unit representation.
      schedule.setValueType(ValueTypeEnum.double_);
      schedule.setDefaultValue(new Double(0));
      schedule.setRepresentationMode(RepresentationModeEnum.exactTimes);
      schedule.setRepresentationType(RepresentationTypeEnum.timeUnits);

      // This multiplier converts each double argument into the long time values the schedule
      // stores.
      long multiplier = model.getModelTimeUnit().getLongValue();

      // Repeat time extends the series by one more step of the last gap, 2 × last −
      // second-to-last, scaled and truncated; arguments 0, 5, 10 with a multiplier of 1000 give
      // (20 − 5) × 1000 = 15000. With fewer than two values no repeat time is set.
      if(values.size() > 1) {
        schedule.setRepeatTime(((long) (multiplier * (2.0 * values.get(values.size() - 1)
                                                                 .getArgument() -
                                                      values.get(values.size() - 2).getArgument()))));
      }

      // With no values the schedule keeps whatever intervals ElementCreator gave it.
      if(values.size() > 0) {
        List<Interval> intervalList = new ArrayList<Interval>();
        for(TableFunctionValue value : values) {
          // The scaled argument is truncated toward zero and used as both start and end; argument
          // 2.5 with a multiplier of 1000 gives an interval from 2500 to 2500.
          long longArg = (long) (multiplier * value.getArgument());
          intervalList.add(new Interval(longArg, longArg, value.getValue()));
        }
        schedule.setIntervals(intervalList);
      }

      schedule.setTimeUnitsInterval(model.getModelTimeUnit().getScheduleConstant());
    }
    return schedule;
  }

}
