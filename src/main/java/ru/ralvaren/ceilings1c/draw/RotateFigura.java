package ru.ralvaren.ceilings1c.draw;

import java.util.List;

import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class RotateFigura {

    /**
     * Pins the first two points at (100,100) and (100,90), so the first side is drawn 10 long
     * toward smaller Y. It then lays out the rest and fits the figure into a fixed 200 by 300
     * area. At least two points are needed, because index 1 is written before any size check.
     */
    public List<TodoPoint> newRotateNewPoint(List<TodoPoint> todoPoints) {


        // Direction from point i-1 back to point i-2. It is set in degrees for the four
        // axis-aligned cases and in radians otherwise, and the check after the branches tells the
        // two apart.
        double q_2;
        // fixed drawing area used by this overload
        int display_width = 200;
        int display_height = 300;

        //Первые две точки
        double kf;
        todoPoints.get(0).setX(100);
        todoPoints.get(0).setY(100);
        todoPoints.get(1).setX(100);
        todoPoints.get(1).setY(90);

        // kf converts razmer units into drawing units. The first side is 10 long, so a razmer of
        // 500 on point 0 gives kf = 10/500 = 0.02, and every later side is drawn razmer*kf long.
        kf = (todoPoints.get(0).getY() - todoPoints.get(1).getY()) / todoPoints.get(0).getRazmer();


        // Point i needs the final coordinates of points i-1 and i-2, so the loop must run forward
        // from index 2. With fewer than three points it places nothing.
        for (int i = 2; i < todoPoints.size(); i++) {
            // The side leaving point i-1, of length razmer*kf, split by that point's ugol after
            // conversion from degrees to radians. Together with q_2 below, these two parts give
            // the new side's direction.
            float cos_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.cos(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            float sin_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.sin(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            // Exact axis-aligned directions are caught first, in degrees. Point i-2 straight at
            // larger Y gives 90, at smaller Y gives 270, at larger X gives 0 and at smaller X
            // gives 180.
            q_2 = 0d;
            if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) > 0) {
                q_2 = 90d;
            } else if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) < 0) {
                q_2 = 270d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() > 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 0d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 180d;
            }
            else {
                // Slope between the two previous points. The quadrant is lost in the ratio and is
                // rebuilt below from the signs of the coordinate differences.
                double z = (todoPoints.get(i - 1).getY() - todoPoints.get(i - 2).getY()) / (todoPoints.get(i - 1).getX() - todoPoints.get(i - 2).getX());
                // Coinciding points give 0/0; their direction is taken as 0, as atan2(0, 0) does.
                if (Double.isNaN(z)) {
                    z = 0d;
                }
                // atan returns a value between -π/2 and π/2. Its absolute value, taken next, is
                // the acute angle to the X axis. The constants 1.5708 and 3.14159 are π/2 and π,
                // rounded.
                double atan_z = Math.atan(z);

                if (atan_z < 0) {
                    atan_z = 0 - atan_z;
                }
                q_2 = atan_z;
                // Restores the quadrant so that q_2 equals atan2(dy, dx), with d = point i-2 minus
                // point i-1. Example: d = (-1, -1) gives z = 1 and atan 0.7854, then 3.14159 -
                // 0.7854 = 2.3562, negated to -2.3562, which is -3π/4. A zero angle from
                // coinciding points keeps q_2 at 0.
                if (atan_z < 1.5708 && atan_z > 0) {
                    if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0) {
                        q_2 = 3.14159 - atan_z;
                        if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                            q_2 = -q_2;
                        }
                    } else if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                        q_2 = 0 - atan_z;
                    } else {
                        q_2 = 0 + atan_z;
                    }
                }


                if ((atan_z > 1.5708) && (atan_z < 3.14159)) {
                    q_2 = -q_2;
                }
                if ((atan_z) > 3.14159 && atan_z < 4.71239) {
                    q_2 = 3.14159 - q_2;
                }
                if ((atan_z) > 4.71239) {
                    q_2 = q_2 - 3.14159;
                }

            }

            // angles given in degrees are converted to radians
            if(q_2 > 10){
                // This test works because slope-branch radians stay within ±π, far below 10. The
                // degree cases are 90, 180 or 270, and 0 means the same in either unit.
                q_2 = q_2 * Math.PI / 180.0;
            }

            // With L = razmer*kf and a = ugol, these sums equal L*cos(q_2 - a) and L*sin(q_2 - a).
            // The new side leaves point i-1 in the direction back to point i-2, turned by -a.
            // Example: (100,100) then (100,90) gives q_2 = 90°, and ugol 90 turns that to 0, so
            // point 2 lands at (100 + L, 90).
            todoPoints.get(i).setX((float) ((cos_ugol * Math.cos(q_2)) + (sin_ugol * Math.sin(q_2)) + todoPoints.get(i - 1).getX()) );
            todoPoints.get(i).setY((float) ((cos_ugol * Math.sin(q_2)) - ((sin_ugol * Math.cos(q_2))) + todoPoints.get(i - 1).getY()) );

        }

        // Fitting step. It finds a bounding box padded by each point's H, scales it uniformly and
        // centers it in the fixed 200 by 300 area.
        if (todoPoints.size() > 0) {
                //Поиск максимальной точки

                //масштабирование
            if(todoPoints.get(0).getRazmer() != 0)
                {
                    // The loop never moves points 0 and 1, so this gives the same kf as the first
                    // calculation. When point 0 has razmer 0, the earlier value is kept.
                    kf = (todoPoints.get(0).getY() - todoPoints.get(1).getY()) / todoPoints.get(0).getRazmer();
                }

            // Every point widens the box by H*kf/1.4 on each side.
            double X_min = ((double)todoPoints.get(0).getX() - (double)(todoPoints.get(0).getH()*kf/1.4));
            double X_max = ((double)todoPoints.get(0).getX() + (double)(todoPoints.get(0).getH()*kf/1.4));
            double Y_min = ((double)todoPoints.get(0).getY() - (double)(todoPoints.get(0).getH()*kf/1.4));
            double Y_max = ((double)todoPoints.get(0).getY() + (double)(todoPoints.get(0).getH()*kf/1.4));

            // The box starts as point 0's padded square and grows with every other point. With H
            // 280 and kf 0.02, the padding is 280*0.02/1.4 = 4 on each side.
            for (int i = 1; i < todoPoints.size(); i++) {
                    X_min = Math.min(X_min, ((double)todoPoints.get(i).getX() - (double)(todoPoints.get(i).getH()*kf/1.4)));
                    Y_min = Math.min(Y_min, ((double)todoPoints.get(i).getY() - (double)(todoPoints.get(i).getH()*kf/1.4)));
                    X_max = Math.max(X_max, ((double)todoPoints.get(i).getX() + (double)(todoPoints.get(i).getH()*kf/1.4)));
                    Y_max = Math.max(Y_max, ((double)todoPoints.get(i).getY() + (double)(todoPoints.get(i).getH()*kf/1.4)));
                }

                double k1;

                // k1 is the largest uniform scale that fits the padded box into 1 - 1/3.6, about
                // 72%, of each side: 144.44 of 200 and 216.67 of 300. A box 400 wide and 100 tall
                // gets min(0.361, 2.167) = 0.361. A zero extent on one axis makes that ratio
                // infinite, so the other axis decides.
                k1 = Math.min((display_width - display_width / 3.6) / Math.abs(X_max - X_min),  (display_height - display_height / 3.6) / Math.abs(Y_max - Y_min));

                double center_x = (X_max + X_min) / 2;
                double center_y = (Y_min + Y_max) / 2;
                // Each point is scaled by k1 about the origin, then shifted so the box center
                // lands on (100, 150). Both axes use the same sign, so the figure is not mirrored.
                for (int i = 0; i < todoPoints.size(); i++) {
                    double y ;
                    // y' = y*k1 + (150 - center_y*k1), so center_y itself maps exactly to 150. X
                    // works the same way around 100.
                    y = todoPoints.get(i).getY() * (k1) + ((display_height / 2) - center_y * (k1));
                    todoPoints.get(i).setX((float) ((todoPoints.get(i).getX() *  (k1)) + ((display_width / 2) - center_x * k1 )));
                    todoPoints.get(i).setY((float) (y));

                }
            }


            return todoPoints;

        }


    /**
     * Keeps the caller's first two points. It sets kf to the drawn length of the first side
     * divided by its razmer, lays out the rest, and fits everything to drawView through newScale.
     * kf stays 1.0 when there are fewer than two points or point 0 has razmer 0.
     */
    List<TodoPoint> newRotateNewPoint(List<TodoPoint> todoPoints, DrawView drawView) {

        double q_2;
        double kf = 1.0;
        if(todoPoints.size() > 1){
            if(todoPoints.get(0).getRazmer() != 0) {
                // Example: points (0,0) and (30,40) are 50 apart. With razmer 2500 on point 0, kf
                // = 50/2500 = 0.02, so a later side with razmer 1000 is drawn 20 long.
                kf = (Math.abs(Math.sqrt(Math.pow((todoPoints.get(1).getY() - todoPoints.get(0).getY()), 2) + Math.pow((todoPoints.get(1).getX() - todoPoints.get(0).getX()), 2)))) / todoPoints.get(0).getRazmer();


            }
        }

        // Same layout loop as in the first newRotateNewPoint. Each point is placed from the
        // direction back to the point before last, turned by the previous point's ugol.
        for (int i = 2; i < todoPoints.size(); i++) {
            float cos_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.cos(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            float sin_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.sin(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            q_2 = 0d;
            // Axis-aligned directions from point i-1 to point i-2 are given in degrees here and
            // converted after the branches.
            if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) > 0) {
                q_2 = 90d;
            } else if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) < 0) {
                q_2 = 270d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() > 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 0d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 180d;
            }
            else {

                // In radians from here on. atan loses the quadrant, which the sign tests below
                // restore; coinciding points give 0/0, which is reset to 0.
                double z = (todoPoints.get(i - 1).getY() - todoPoints.get(i - 2).getY()) / (todoPoints.get(i - 1).getX() - todoPoints.get(i - 2).getX());
                if (Double.isNaN(z)) {
                    z = 0d;
                }
                double atan_z = Math.atan(z);

                if (atan_z < 0) {
                    atan_z = 0 - atan_z;
                }
                q_2 = atan_z;
                // Example: d = (2, -2) has the smaller Y at point i-2, so q_2 becomes -0.7854,
                // matching atan2(-2, 2).
                if (atan_z < 1.5708 && atan_z > 0) {
                    if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0) {
                        q_2 = 3.14159 - atan_z;
                        if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                            q_2 = -q_2;
                        }
                    } else if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                        q_2 = 0 - atan_z;
                    } else {
                        q_2 = 0 + atan_z;
                    }
                }

                if ((atan_z > 1.5708) && (atan_z < 3.14159)) {
                    q_2 = -q_2;
                }
                if ((atan_z) > 3.14159 && atan_z < 4.71239) {
                    q_2 = 3.14159 - q_2;
                }
                if ((atan_z) > 4.71239) {
                    q_2 = q_2 - 3.14159;
                }

            }

            // angles given in degrees are converted to radians
            if(q_2 > 10){
                // Turns 90, 180 or 270 into π/2, π or 3π/2. Radian values from the slope branch
                // are never above π, so they pass unchanged.
                q_2 = q_2 * Math.PI / 180.0;
            }

            // Places point i at L = razmer*kf from point i-1, in the direction q_2 minus ugol.
            todoPoints.get(i).setX((float) ((cos_ugol * Math.cos(q_2)) + (sin_ugol * Math.sin(q_2)) + todoPoints.get(i - 1).getX()) );
            todoPoints.get(i).setY((float) ((cos_ugol * Math.sin(q_2)) - ((sin_ugol * Math.cos(q_2))) + todoPoints.get(i - 1).getY()) );

        }

        //scale
        return newScale(todoPoints,drawView , kf);

    }

    /**
     * Same steps as the DrawView overload of newRotateNewPoint: kf is taken from the first side,
     * the rest are laid out, and the result is fitted. It fits to a DrawViewNew through its own
     * newScale overload.
     */
    public List<TodoPoint> newRotateNewPointNew(List<TodoPoint> todoPoints, DrawViewNew drawViewNew) {

        double q_2;
        double kf = 1.0;
        if(todoPoints.size() > 1){
            if(todoPoints.get(0).getRazmer() != 0) {
                // Distance between points 0 and 1 divided by razmer of point 0. This is guarded
                // above so the list has two points and the divisor is nonzero.
                kf = (Math.abs(Math.sqrt(Math.pow((todoPoints.get(1).getY() - todoPoints.get(0).getY()), 2) + Math.pow((todoPoints.get(1).getX() - todoPoints.get(0).getX()), 2)))) / todoPoints.get(0).getRazmer();
            }
        }

        // Points 0 and 1 are used as given. Later points are overwritten in index order, each from
        // the two before it.
        for (int i = 2; i < todoPoints.size(); i++) {
            float cos_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.cos(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            float sin_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.sin(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            q_2 = 0d;
            if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) > 0) {
                q_2 = 90d;
            } else if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) < 0) {
                q_2 = 270d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() > 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 0d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 180d;
            }
            else {

                // Slope branch: both coordinate differences are nonzero here unless points i-1 and
                // i-2 coincide.
                double z = (todoPoints.get(i - 1).getY() - todoPoints.get(i - 2).getY()) / (todoPoints.get(i - 1).getX() - todoPoints.get(i - 2).getX());
                if (Double.isNaN(z)) {
                    z = 0d;
                }
                double atan_z = Math.atan(z);

                if (atan_z < 0) {
                    atan_z = 0 - atan_z;
                }
                q_2 = atan_z;
                // The sign tests map the acute angle onto the full circle, as in the first
                // overload.
                if (atan_z < 1.5708 && atan_z > 0) {
                    if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0) {
                        q_2 = 3.14159 - atan_z;
                        if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                            q_2 = -q_2;
                        }
                    } else if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                        q_2 = 0 - atan_z;
                    } else {
                        q_2 = 0 + atan_z;
                    }
                }

                if ((atan_z > 1.5708) && (atan_z < 3.14159)) {
                    q_2 = -q_2;
                }
                if ((atan_z) > 3.14159 && atan_z < 4.71239) {
                    q_2 = 3.14159 - q_2;
                }

                if ((atan_z) > 4.71239) {
                    q_2 = q_2 - 3.14159;
                }

            }

            // angles given in degrees are converted to radians
            if(q_2 > 10){
                q_2 = q_2 * Math.PI / 180.0;
            }

            // L*cos(q_2 - a) and L*sin(q_2 - a) are added to point i-1, with L = razmer*kf and a =
            // ugol in radians.
            todoPoints.get(i).setX((float) ((cos_ugol * Math.cos(q_2)) + (sin_ugol * Math.sin(q_2)) + todoPoints.get(i - 1).getX()) );
            todoPoints.get(i).setY((float) ((cos_ugol * Math.sin(q_2)) - ((sin_ugol * Math.cos(q_2))) + todoPoints.get(i - 1).getY()) );
        }

        //scale
        return newScale(todoPoints,drawViewNew , kf);
    }

    /**
     * Derives kf from the first side like newRotateNewPointNew and lays out the rest, but returns
     * without fitting. Coordinates stay in the frame of points 0 and 1, with sides drawn razmer*kf
     * long.
     */
    List<TodoPoint> newRotateNewPointNewNew(List<TodoPoint> todoPoints, DrawViewNew drawViewNew) {

        double q_2;
        double kf = 1.0;
        if(todoPoints.size() > 1){
            if(todoPoints.get(0).getRazmer() != 0) {
                // Example: a first side 50 long with razmer 2500 gives kf 0.02. Without this block
                // kf stays 1.0, and sides are drawn at their razmer length.
                kf = (Math.abs(Math.sqrt(Math.pow((todoPoints.get(1).getY() - todoPoints.get(0).getY()), 2) + Math.pow((todoPoints.get(1).getX() - todoPoints.get(0).getX()), 2)))) / todoPoints.get(0).getRazmer();
            }
        }

        // The same forward loop from index 2: each new point needs the final positions of the two
        // points before it.
        for (int i = 2; i < todoPoints.size(); i++) {
            float cos_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.cos(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            float sin_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.sin(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            q_2 = 0d;
            if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) > 0) {
                q_2 = 90d;
            } else if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) < 0) {
                q_2 = 270d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() > 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 0d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 180d;
            }
            else {

                double z = (todoPoints.get(i - 1).getY() - todoPoints.get(i - 2).getY()) / (todoPoints.get(i - 1).getX() - todoPoints.get(i - 2).getX());
                if (Double.isNaN(z)) {
                    z = 0d;
                }
                double atan_z = Math.atan(z);

                if (atan_z < 0) {
                    atan_z = 0 - atan_z;
                }
                q_2 = atan_z;
                // Restores the quadrant of the direction from point i-1 to point i-2 from the
                // signs of the differences.
                if (atan_z < 1.5708 && atan_z > 0) {
                    if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0) {
                        q_2 = 3.14159 - atan_z;
                        if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                            q_2 = -q_2;
                        }
                    } else if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                        q_2 = 0 - atan_z;
                    } else {
                        q_2 = 0 + atan_z;
                    }
                }

                if ((atan_z > 1.5708) && (atan_z < 3.14159)) {
                    q_2 = -q_2;
                }
                if ((atan_z) > 3.14159 && atan_z < 4.71239) {
                    q_2 = 3.14159 - q_2;
                }

                if ((atan_z) > 4.71239) {
                    q_2 = q_2 - 3.14159;
                }

            }

            // angles given in degrees are converted to radians
            if(q_2 > 10){
                q_2 = q_2 * Math.PI / 180.0;
            }

            // Writes point i. Point i+1 reads it on the next pass, so changing these writes shifts
            // every later point.
            todoPoints.get(i).setX((float) ((cos_ugol * Math.cos(q_2)) + (sin_ugol * Math.sin(q_2)) + todoPoints.get(i - 1).getX()) );
            todoPoints.get(i).setY((float) ((cos_ugol * Math.sin(q_2)) - ((sin_ugol * Math.cos(q_2))) + todoPoints.get(i - 1).getY()) );
        }

        return todoPoints;
    }

    /**
     * Uses the kf the caller gives instead of measuring the first side, so several figures can
     * share one scale. It then lays out points from index 2 and fits the result to drawViewNew.
     * The same kf sizes the H padding in newScale; kf 0 makes every later side zero length.
     */
    List<TodoPoint> newRotateNewPointNewNew(List<TodoPoint> todoPoints, double kf, DrawViewNew drawViewNew) {

        double q_2;

        // Only points from index 2 are recomputed; points 0 and 1 set the start and the first
        // direction.
        for (int i = 2; i < todoPoints.size(); i++) {
            float cos_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.cos(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            float sin_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.sin(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            q_2 = 0d;
            if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) > 0) {
                q_2 = 90d;
            } else if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) < 0) {
                q_2 = 270d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() > 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 0d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 180d;
            }
            else {

                // Slope of the previous side; 0/0 from coinciding points becomes 0 on the next
                // line.
                double z = (todoPoints.get(i - 1).getY() - todoPoints.get(i - 2).getY()) / (todoPoints.get(i - 1).getX() - todoPoints.get(i - 2).getX());
                if (Double.isNaN(z)) {
                    z = 0d;
                }
                double atan_z = Math.atan(z);

                if (atan_z < 0) {
                    atan_z = 0 - atan_z;
                }
                q_2 = atan_z;
                if (atan_z < 1.5708 && atan_z > 0) {
                    if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0) {
                        q_2 = 3.14159 - atan_z;
                        if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                            q_2 = -q_2;
                        }
                    } else if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                        q_2 = 0 - atan_z;
                    } else {
                        q_2 = 0 + atan_z;
                    }
                }

                if ((atan_z > 1.5708) && (atan_z < 3.14159)) {
                    q_2 = -q_2;
                }
                if ((atan_z) > 3.14159 && atan_z < 4.71239) {
                    q_2 = 3.14159 - q_2;
                }

                if ((atan_z) > 4.71239) {
                    q_2 = q_2 - 3.14159;
                }

            }

            // angles given in degrees are converted to radians
            if(q_2 > 10){
                q_2 = q_2 * Math.PI / 180.0;
            }

            // The new side has length razmer*kf of point i-1 and direction q_2 minus that point's
            // ugol.
            todoPoints.get(i).setX((float) ((cos_ugol * Math.cos(q_2)) + (sin_ugol * Math.sin(q_2)) + todoPoints.get(i - 1).getX()) );
            todoPoints.get(i).setY((float) ((cos_ugol * Math.sin(q_2)) - ((sin_ugol * Math.cos(q_2))) + todoPoints.get(i - 1).getY()) );
        }

        //scale
        return newScale(todoPoints,drawViewNew , kf);

    }

    /**
     * Same computation as the DrawViewNew overload of newRotateNewPointNewNew: kf is taken from
     * the first side and the rest are laid out without fitting.
     */
    List<TodoPoint> newRotateNewPointNewNew(List<TodoPoint> todoPoints, DrawVNew drawViewNew) {

        double q_2;
        double kf = 1.0;
        if(todoPoints.size() > 1){
            if(todoPoints.get(0).getRazmer() != 0) {
                // kf is the drawn length of side 0 over its razmer, and it is 1.0 when that razmer
                // is 0.
                kf = (Math.abs(Math.sqrt(Math.pow((todoPoints.get(1).getY() - todoPoints.get(0).getY()), 2) + Math.pow((todoPoints.get(1).getX() - todoPoints.get(0).getX()), 2)))) / todoPoints.get(0).getRazmer();
            }
        }

        // Points are placed in index order, each from the two before it.
        for (int i = 2; i < todoPoints.size(); i++) {
            float cos_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.cos(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            float sin_ugol = (float) ((todoPoints.get(i - 1).getRazmer() * kf) * Math.sin(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            q_2 = 0d;
            if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) > 0) {
                q_2 = 90d;
            } else if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) < 0) {
                q_2 = 270d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() > 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 0d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 180d;
            }
            else {

                double z = (todoPoints.get(i - 1).getY() - todoPoints.get(i - 2).getY()) / (todoPoints.get(i - 1).getX() - todoPoints.get(i - 2).getX());
                if (Double.isNaN(z)) {
                    z = 0d;
                }
                double atan_z = Math.atan(z);

                if (atan_z < 0) {
                    atan_z = 0 - atan_z;
                }
                q_2 = atan_z;
                if (atan_z < 1.5708 && atan_z > 0) {
                    if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0) {
                        q_2 = 3.14159 - atan_z;
                        if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                            q_2 = -q_2;
                        }
                    } else if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                        q_2 = 0 - atan_z;
                    } else {
                        q_2 = 0 + atan_z;
                    }
                }

                if ((atan_z > 1.5708) && (atan_z < 3.14159)) {
                    q_2 = -q_2;
                }
                if ((atan_z) > 3.14159 && atan_z < 4.71239) {
                    q_2 = 3.14159 - q_2;
                }

                if ((atan_z) > 4.71239) {
                    q_2 = q_2 - 3.14159;
                }

            }

            // angles given in degrees are converted to radians
            if(q_2 > 10){
                q_2 = q_2 * Math.PI / 180.0;
            }

            // Coordinates are written as float, so later points build on rounded values of earlier
            // ones.
            todoPoints.get(i).setX((float) ((cos_ugol * Math.cos(q_2)) + (sin_ugol * Math.sin(q_2)) + todoPoints.get(i - 1).getX()) );
            todoPoints.get(i).setY((float) ((cos_ugol * Math.sin(q_2)) - ((sin_ugol * Math.cos(q_2))) + todoPoints.get(i - 1).getY()) );
        }

        return todoPoints;
    }

    /**
     * Repositions points 0 and 1, then lays out the rest at scale kf, without fitting. ugolR,
     * ugolR1 and old_ugolR1 go straight to Math.cos and Math.sin, so they are radians. When ugolR
     * and ugolR1 are both 0, point 0 stays and point 1 moves along its ray from point 0. Otherwise
     * both points are placed around the pivot (x0, y0), at k1 and k2 times kf.
     */
    List<TodoPoint> newRotateNewPointVirez(List<TodoPoint> todoPoints, DrawView drawView, double kf, double ugolR, double ugolR1, double old_ugolR1, float x0, float y0, int k1, int k2) {
        float ugolg;

        if(ugolR == 0 && ugolR1 == 0) {
            // ugolg points from point 1 to point 0, so subtracting from point 0 keeps point 1 on
            // its original side. Example: point 0 (0,0), point 1 (3,4), razmer 10 and kf 2 move
            // point 1 to (12,16). If the points coincide, atan2(0,0) is 0 and point 1 goes to
            // smaller X.
            ugolg = (float) Math.atan2(todoPoints.get(0).getY() - todoPoints.get(1).getY(), todoPoints.get(0).getX() - todoPoints.get(1).getX());
            todoPoints.get(1).setX((float) (todoPoints.get(0).getX() - (Math.cos(ugolg) * kf * todoPoints.get(0).getRazmer())));
            todoPoints.get(1).setY((float) (todoPoints.get(0).getY() - (Math.sin(ugolg) * kf * todoPoints.get(0).getRazmer())));
        }
        else {
            // Point 0 goes kf*k1 from the pivot, opposite the angle old_ugolR1+ugolR+ugolR1. Point
            // 1 goes kf*k2 from it, opposite old_ugolR1+ugolR, so ugolR1 is the angle between them
            // at the pivot. Example: pivot (100,100), kf 1, k1 = k2 = 50, old 0, and ugolR and
            // ugolR1 both π/2 give (150,100) and about (100,50).
            ugolg = (float) (old_ugolR1 + ugolR + ugolR1);
            todoPoints.get(0).setX((float) (x0 - (Math.cos(ugolg) * kf * k1)));
            todoPoints.get(0).setY((float) (y0 - (Math.sin(ugolg) * kf * k1)));
            todoPoints.get(1).setX((float) (x0 - (Math.cos((float) (old_ugolR1 + ugolR)) * kf * k2)));
            todoPoints.get(1).setY((float) (y0 - (Math.sin((float) (old_ugolR1 + ugolR)) * kf * k2)));
        }
            // With points 0 and 1 repositioned, every later point is rebuilt from the two before
            // it, so the whole outline follows the rotation.
            for (int i = 2; i < todoPoints.size(); i++) {
                float cos_ugol = (float) ((todoPoints.get(i - 1).getRazmer()* kf) * Math.cos(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
                float sin_ugol = (float) ((todoPoints.get(i - 1).getRazmer()* kf) * Math.sin(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
                double q_2 = 0d;
                // Axis-aligned cases are set in degrees, as in the other layout loops.
                if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) > 0) {
                        q_2 = 90d;
                    } else if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) < 0) {
                        q_2 = 270d;
                    }
                    else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() > 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                        q_2 = 0d;
                    }
                    else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                        q_2 = 180d;
                    }
                    else {
                        // Slope branch: it yields radians, and the quadrant is rebuilt from the
                        // signs of the differences.
                        double z = (todoPoints.get(i - 1).getY() - todoPoints.get(i - 2).getY()) / (todoPoints.get(i - 1).getX() - todoPoints.get(i - 2).getX());
                        if (Double.isNaN(z)) {
                            z = 0d;
                        }
                        double atan_z = Math.atan(z);

                        if (atan_z < 0) {
                            atan_z = 0 - atan_z;
                        }
                        q_2 = atan_z;
                        if (atan_z < 1.5708 && atan_z > 0) {
                            if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0) {
                                q_2 = 3.14159 - atan_z;
                                if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                                    q_2 = -q_2;
                                }
                            } else if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                                q_2 = 0 - atan_z;
                            } else {
                                q_2 = 0 + atan_z;
                            }
                        }

                        if ((atan_z > 1.5708) && (atan_z < 3.14159)) {
                            q_2 = -q_2;
                        }
                        if ((atan_z) > 3.14159 && atan_z < 4.71239) {
                            q_2 = 3.14159 - q_2;
                        }
                        if ((atan_z) > 4.71239) {
                            q_2 = q_2 - 3.14159;
                        }
                    }

                    // angles given in degrees are converted to radians
                    if(q_2 > 10){
                        q_2 = q_2 * Math.PI / 180.0;
                    }

                        // Point i is placed at razmer*kf from point i-1, in the direction q_2
                        // minus that point's ugol.
                        todoPoints.get(i).setX((float) ((cos_ugol * Math.cos(q_2)) + (sin_ugol * Math.sin(q_2)) + todoPoints.get(i - 1).getX()));
                        todoPoints.get(i).setY((float) ((cos_ugol * Math.sin(q_2)) - ((sin_ugol * Math.cos(q_2))) + todoPoints.get(i - 1).getY()));

                }

    return todoPoints;
        }

    /**
     * Same as the DrawView overload of newRotateNewPointVirez. Neither overload applies newScale,
     * so this one takes no view.
     */
    List<TodoPoint> newRotateNewPointVirez(List<TodoPoint> todoPoints, double kf, double ugolR, double ugolR1, double old_ugolR1, float x0, float y0, int k1, int k2) {
        float ugolg;

        if(ugolR == 0 && ugolR1 == 0) {
            // Direction from point 1 to point 0. It is used to slide point 1 along that line to
            // the scaled length of side 0.
            ugolg = (float) Math.atan2(todoPoints.get(0).getY() - todoPoints.get(1).getY(), todoPoints.get(0).getX() - todoPoints.get(1).getX());
            todoPoints.get(1).setX((float) (todoPoints.get(0).getX() - (Math.cos(ugolg) * kf * todoPoints.get(0).getRazmer())));
            todoPoints.get(1).setY((float) (todoPoints.get(0).getY() - (Math.sin(ugolg) * kf * todoPoints.get(0).getRazmer())));
        }
        else {
            ugolg = (float) (old_ugolR1 + ugolR + ugolR1);
            // Both points are measured from the pivot (x0, y0). Their distances are the integer
            // lengths k1 and k2 times kf.
            todoPoints.get(0).setX((float) (x0 - (Math.cos(ugolg) * kf * k1)));
            todoPoints.get(0).setY((float) (y0 - (Math.sin(ugolg) * kf * k1)));
            todoPoints.get(1).setX((float) (x0 - (Math.cos((float) (old_ugolR1 + ugolR)) * kf * k2)));
            todoPoints.get(1).setY((float) (y0 - (Math.sin((float) (old_ugolR1 + ugolR)) * kf * k2)));
        }
        // Rebuilds points from index 2 onward from the repositioned first pair.
        for (int i = 2; i < todoPoints.size(); i++) {
            float cos_ugol = (float) ((todoPoints.get(i - 1).getRazmer()* kf) * Math.cos(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            float sin_ugol = (float) ((todoPoints.get(i - 1).getRazmer()* kf) * Math.sin(todoPoints.get(i - 1).getUgol() * Math.PI / 180));
            double q_2 = 0d;
            if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) > 0) {
                q_2 = 90d;
            } else if ((todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() == 0) && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) < 0) {
                q_2 = 270d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() > 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 0d;
            }
            else if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0 && (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY()) == 0) {
                q_2 = 180d;
            }
            else {
                double z = (todoPoints.get(i - 1).getY() - todoPoints.get(i - 2).getY()) / (todoPoints.get(i - 1).getX() - todoPoints.get(i - 2).getX());
                if (Double.isNaN(z)) {
                    z = 0d;
                }
                double atan_z = Math.atan(z);

                if (atan_z < 0) {
                    atan_z = 0 - atan_z;
                }
                q_2 = atan_z;
                if (atan_z < 1.5708 && atan_z > 0) {
                    if (todoPoints.get(i - 2).getX() - todoPoints.get(i - 1).getX() < 0) {
                        q_2 = 3.14159 - atan_z;
                        if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                            q_2 = -q_2;
                        }
                    } else if (todoPoints.get(i - 2).getY() - todoPoints.get(i - 1).getY() < 0) {
                        q_2 = 0 - atan_z;
                    } else {
                        q_2 = 0 + atan_z;
                    }
                }

                if ((atan_z > 1.5708) && (atan_z < 3.14159)) {
                    q_2 = -q_2;
                }
                if ((atan_z) > 3.14159 && atan_z < 4.71239) {
                    q_2 = 3.14159 - q_2;
                }
                if ((atan_z) > 4.71239) {
                    q_2 = q_2 - 3.14159;
                }
            }

            // angles given in degrees are converted to radians
            if(q_2 > 10){
                q_2 = q_2 * Math.PI / 180.0;
            }

            // Coordinates are stored as float, and the next pass reads them back.
            todoPoints.get(i).setX((float) ((cos_ugol * Math.cos(q_2)) + (sin_ugol * Math.sin(q_2)) + todoPoints.get(i - 1).getX()));
            todoPoints.get(i).setY((float) ((cos_ugol * Math.sin(q_2)) - ((sin_ugol * Math.cos(q_2))) + todoPoints.get(i - 1).getY()));

        }


        return todoPoints;
    }


    /**
     * Fits the points into drawView. Each point is padded by H*kf/1.4 and the bounding box is
     * taken. The box is scaled uniformly into 1 - 1/3.6 of the view along its tighter axis, and
     * its center is moved to the view's integer center. An empty list is returned unchanged.
     */
    private List<TodoPoint> newScale(List<TodoPoint> todoPoints, DrawView drawView, double kf) {

        int display_width = drawView.getWidth();
        int display_height = drawView.getHeight();


        if(todoPoints.size() > 0) {

            // The box starts as point 0's square, half-side H*kf/1.4, so a point's H reserves room
            // around it in the same units as the sides.
            double X_min = (todoPoints.get(0).getX() - (todoPoints.get(0).getH()*kf/1.4));
            double X_max = (todoPoints.get(0).getX() + (todoPoints.get(0).getH()*kf/1.4));
            double Y_min = (todoPoints.get(0).getY() - (todoPoints.get(0).getH()*kf/1.4));
            double Y_max = (todoPoints.get(0).getY() + (todoPoints.get(0).getH()*kf/1.4));
            for (int i = 1; i < todoPoints.size(); i++) {
                X_min = Math.min(X_min, (todoPoints.get(i).getX() - (todoPoints.get(i).getH()*kf/1.4)));
                Y_min = Math.min(Y_min, (todoPoints.get(i).getY() - (todoPoints.get(i).getH()*kf/1.4)));
                X_max = Math.max(X_max, (todoPoints.get(i).getX() + (todoPoints.get(i).getH()*kf/1.4)));
                Y_max = Math.max(Y_max, (todoPoints.get(i).getY() + (todoPoints.get(i).getH()*kf/1.4)));
            }

            // Math.abs keeps the extents nonnegative. An extent of 0 makes its ratio below
            // infinite, so Math.min takes the other axis.
            double delta_x = Math.abs(X_max-X_min);
            double delta_y = Math.abs(Y_max-Y_min);


            display_width = drawView.getWidth();
            display_height = drawView.getHeight();
            // Example: a view 1000 by 1600 and a box 400 by 200 give min(722.22/400, 1155.56/200)
            // = 1.8056. The X extent then fills 722.22 pixels, leaving 1000/7.2 = 138.89 on each
            // side. A zero view width or height makes k1 0 and puts every point on the center.
            double k1 = Math.min((display_width - display_width/3.6)/delta_x,(display_height - display_height/3.6)/delta_y);


            double center_x = (X_max + X_min)/2;
            double center_y = (Y_max +Y_min)/2;
            // Integer halves: a width of 1001 centers at 500.
            int X_CENTER = display_width/2;
            int Y_CENTER = display_height/2;

            for (int i = 0; i < todoPoints.size(); i++) {


                double y;
                // y' = y*k1 + (Y_CENTER - center_y*k1), so the box center maps exactly to the view
                // center and distances from it grow by k1.
                y = todoPoints.get(i).getY()*(k1)+((Y_CENTER) - center_y*(k1));
                todoPoints.get(i).setX((float) ((todoPoints.get(i).getX() * (k1)) + ((X_CENTER) - center_x * k1)));
                todoPoints.get(i).setY((float) (y));

            }
        }

        return todoPoints;
    }
    /**
     * Same fitting as the DrawView overload, using the size of drawViewNew.
     */
    private List<TodoPoint> newScale(List<TodoPoint> todoPoints, DrawViewNew drawViewNew, double kf) {

        int display_width = drawViewNew.getWidth();
        int display_height = drawViewNew.getHeight();

        if(todoPoints.size() > 0) {

            // Padding of H*kf/1.4 on every side of each point, with kf passed in by the layout
            // method.
            double X_min = (todoPoints.get(0).getX() - (todoPoints.get(0).getH()*kf/1.4));
            double X_max = (todoPoints.get(0).getX() + (todoPoints.get(0).getH()*kf/1.4));
            double Y_min = (todoPoints.get(0).getY() - (todoPoints.get(0).getH()*kf/1.4));
            double Y_max = (todoPoints.get(0).getY() + (todoPoints.get(0).getH()*kf/1.4));
            for (int i = 1; i < todoPoints.size(); i++) {
                X_min = Math.min(X_min, (todoPoints.get(i).getX() - (todoPoints.get(i).getH()*kf/1.4)));
                Y_min = Math.min(Y_min, (todoPoints.get(i).getY() - (todoPoints.get(i).getH()*kf/1.4)));
                X_max = Math.max(X_max, (todoPoints.get(i).getX() + (todoPoints.get(i).getH()*kf/1.4)));
                Y_max = Math.max(Y_max, (todoPoints.get(i).getY() + (todoPoints.get(i).getH()*kf/1.4)));
            }

            double delta_x = Math.abs(X_max-X_min);
            double delta_y = Math.abs(Y_max-Y_min);


            display_width = drawViewNew.getWidth();
            display_height = drawViewNew.getHeight();
            // k1 is the largest uniform scale fitting the padded box into 1 - 1/3.6, about 72%, of
            // the view on both axes.
            double k1 = Math.min((display_width - display_width/3.6)/delta_x,(display_height - display_height/3.6)/delta_y);


            double center_x = (X_max + X_min)/2;
            double center_y = (Y_max +Y_min)/2;
            // The view center uses integer division; the box center keeps its fraction.
            int X_CENTER = display_width/2;
            int Y_CENTER = display_height/2;

            for (int i = 0; i < todoPoints.size(); i++) {


                double y;
                // The same linear map for every point keeps the shape; only size and position
                // change.
                y = todoPoints.get(i).getY()*(k1)+((Y_CENTER) - center_y*(k1));
                todoPoints.get(i).setX((float) ((todoPoints.get(i).getX() * (k1)) + ((X_CENTER) - center_x * k1)));
                todoPoints.get(i).setY((float) (y));

            }
        }

        return todoPoints;
    }

    /**
     * Computes kf itself from the first side, like the layout methods, then fits the points like
     * the other newScale overloads but into 1 - 1/3.9, about 74%, of the view. A nonzero razmer on
     * point 0 needs a second point, since point 1 is read.
     */
    public List<TodoPoint> newScale(List<TodoPoint> todoPoints, DrawViewNew drawViewNew, List<TodoNamenklatura> mPText) {

        int display_width = drawViewNew.getWidth();
        int display_height = drawViewNew.getHeight();

        if(todoPoints.size() > 0) {

            double kf;

            if(todoPoints.get(0).getRazmer() != 0) {
                kf = (Math.abs(Math.sqrt(Math.pow((todoPoints.get(1).getY() - todoPoints.get(0).getY()), 2) + Math.pow((todoPoints.get(1).getX() - todoPoints.get(0).getX()), 2)))) / todoPoints.get(0).getRazmer();
            }
            else{
                // With razmer 0 on point 0, kf is 0 and every point's padding vanishes, so the box
                // is the plain extent of the points.
                kf = 0;
            }


            double X_min = (todoPoints.get(0).getX() - (todoPoints.get(0).getH()*kf/1.4));
            double X_max = (todoPoints.get(0).getX() + (todoPoints.get(0).getH()*kf/1.4));
            double Y_min = (todoPoints.get(0).getY() - (todoPoints.get(0).getH()*kf/1.4));
            double Y_max = (todoPoints.get(0).getY() + (todoPoints.get(0).getH()*kf/1.4));
            for (int i = 1; i < todoPoints.size(); i++) {
                X_min = Math.min(X_min, (todoPoints.get(i).getX() - (todoPoints.get(i).getH()*kf/1.4)));
                Y_min = Math.min(Y_min, (todoPoints.get(i).getY() - (todoPoints.get(i).getH()*kf/1.4)));
                X_max = Math.max(X_max, (todoPoints.get(i).getX() + (todoPoints.get(i).getH()*kf/1.4)));
                Y_max = Math.max(Y_max, (todoPoints.get(i).getY() + (todoPoints.get(i).getH()*kf/1.4)));
            }

            double delta_x = Math.abs(X_max-X_min);
            double delta_y = Math.abs(Y_max-Y_min);

            display_width = drawViewNew.getWidth();
            display_height = drawViewNew.getHeight();
            // Example: in a view 1000 wide, 1000 - 1000/3.9 = 743.59 pixels are available, so a
            // box 400 wide gets 1.859 unless the Y ratio is smaller.
            double k1 = Math.min((display_width - display_width/3.9)/delta_x,(display_height - display_height/3.9)/delta_y);




            double center_x = (X_max + X_min)/2;
            double center_y = (Y_max +Y_min)/2;
            int X_CENTER = display_width/2;
            int Y_CENTER = display_height/2;





            // Each point is scaled by k1 and shifted so the box center sits on (X_CENTER,
            // Y_CENTER).
            for (int i = 0; i < todoPoints.size(); i++) {


                double y;
                y = todoPoints.get(i).getY()*(k1)+((Y_CENTER) - center_y*(k1));
                todoPoints.get(i).setX((float) ((todoPoints.get(i).getX() * (k1)) + ((X_CENTER) - center_x * k1)));
                todoPoints.get(i).setY((float) (y));

            }
        }
        // Writes "scale" to standard output on every call, including calls with an empty list.
        System.out.println("scale");
        return todoPoints;
    }

}
